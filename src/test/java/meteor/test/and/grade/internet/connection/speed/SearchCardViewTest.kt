/*
 * Exercises SearchCardView through its text field, suggestion filtering, listeners and clear
 * buttons. The first test builds XML attributes for the hint and colours and attaches the card to
 * an activity window. It then sets a SuggestionAdapter, types a prefix and waits for the
 * asynchronous filtering before driving an editor action, an item click and both buttons. The
 * second test swaps in an inflater that leaves out the close button and expects the card's binding
 * to fail with a message that names that ID.
 */
package meteor.test.and.grade.internet.connection.speed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ListView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageButton

import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

import suggestions.SuggestionAdapter

@RunWith(RobolectricTestRunner::class)
class SearchCardViewTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * #FF0000FF and #FF00FF00 are ARGB for opaque blue and green, which the colour assertions
     * compare with Color.BLUE and Color.GREEN.
     */
    private fun attributes(): AttributeSet = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.searchCardHint, "City")
        .addAttribute(R.attr.searchCardTextColor, "#FF0000FF")
        .addAttribute(R.attr.searchCardTextHintColor, "#FF00FF00")
        .build()

    @Test
    fun showsAttributesFiltersSuggestionsAndReportsActionsAndClears() {
        val card = SearchCardView(context, attributes())
        // Visibility changes reach a card that is shown in a window.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(card)
        val field = card.binding.r as AppCompatAutoCompleteTextView
        assertEquals("City", field.hint.toString())
        assertEquals(Color.BLUE, field.currentTextColor)
        assertEquals(Color.GREEN, field.currentHintTextColor)

        val adapter = SuggestionAdapter(context, listOf("Berlin", "Paris", "Bern", "Old Bergen"))
        card.adapter = adapter
        field.requestFocus()
        // With "Ber" the filter keeps Berlin, Bern and Old Bergen, so a later word also matches,
        // and it drops Paris.
        field.setText("Ber")
        // Filtering finishes off the main thread and posts back, so the loop idles the main looper
        // until the count reaches 3 or five seconds pass.
        val deadline = System.currentTimeMillis() + 5000
        while (adapter.count != 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("Berlin", "Bern", "Old Bergen"), (0 until adapter.count).map { adapter.getItem(it) })

        val events = ArrayList<Any>()
        card.editorActionListener = { _, actionId, _ -> events.add(actionId) }
        card.itemClick = { events.add(it) }
        card.closeClick = { events.add("closed") }
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Position 1 in the filtered adapter is Bern, which itemClick must receive as text.
        field.onItemClickListener.onItemClick(ListView(context).also { it.adapter = adapter }, null, 1, 1)
        assertEquals(listOf<Any>(EditorInfo.IME_ACTION_SEARCH, "Bern"), events)

        // The clear image only empties the field, while the close button below also fires
        // closeClick.
        card.findViewById<View>(R.id.search_clear_image).performClick()
        assertEquals("", field.text.toString())
        field.setText("Paris")
        card.findViewById<View>(R.id.search_close_button).performClick()
        assertEquals("", field.text.toString())
        assertEquals("closed", events.last())
        field.setText("Paris")
        // Hiding the card clears the field without firing any listener, so the event count stays
        // at three.
        card.visibility = View.GONE
        assertEquals("", field.text.toString())
        assertEquals(3, events.size)
    }

    @Test
    fun layoutWithoutTheCloseButtonFailsNamingIt() {
        // The card's inflater makes a plain frame where the layout has the close button.
        val inflater = LayoutInflater.from(context).cloneInContext(context)
        // Only AppCompatImageButton is replaced, so every other view inflates normally and only
        // the close button's ID goes missing.
        inflater.factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
                if (name == AppCompatImageButton::class.java.name) FrameLayout(context) else null

            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = null
        }
        // LayoutInflater.from calls getSystemService, so this wrapper hands the card the altered
        // inflater.
        val withoutClose = object : ContextWrapper(context) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.LAYOUT_INFLATER_SERVICE) inflater else super.getSystemService(name)
        }
        try {
            SearchCardView(withoutClose, attributes())
            fail()
        } catch (e: NullPointerException) {
            assertEquals("Missing required view with ID: " + context.packageName + ":id/search_close_button", e.message)
        }
    }
}
