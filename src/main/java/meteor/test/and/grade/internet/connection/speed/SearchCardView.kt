/*
 * A card holding an autocomplete search field, a clear icon and a close button. The constructor
 * inflates the layout, finds the three children, keeps the icon and the field in a binding, and
 * then wires the listeners and reads the XML attributes. The text field is always reached through
 * binding.r. Callers react through the itemClick, closeClick and editorActionListener properties,
 * while the color, hint and adapter setters push their values straight into the field. Hiding the
 * view clears the typed text.
 */
package meteor.test.and.grade.internet.connection.speed

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import io.sentry.android.core.internal.debugmeta.a_2

import search.SearchStyleables

import suggestions.SuggestionAdapter

import viewutils.ViewFinder

class SearchCardView : CardView {

    val binding: a_2
    var itemClick : ((Any)->Unit)? = null
    var closeClick : (()->Unit)? = null

    /**
     * Each color setter stores the value and applies it to the text field at once.
     */
    @ColorInt
    var textColor = Color.BLACK
        set(value) {
            field = value
            (binding.r as AppCompatAutoCompleteTextView).setTextColor(value)
        }

    @ColorInt
    var hintTextColor = Color.DKGRAY
        set(value) {
            field = value
            (binding.r as AppCompatAutoCompleteTextView).setHintTextColor(value)
        }

    var hintText: String = ""
        set(value) {
            field = value
            (binding.r as AppCompatAutoCompleteTextView).hint = value
        }

    /**
     * The adapter supplies the drop-down suggestions, and a picked suggestion is passed on to
     * itemClick.
     */
    var adapter: SuggestionAdapter? = null
        set(value) {
            field = value
            (binding.r as AppCompatAutoCompleteTextView).setAdapter(value)
        }

    var editorActionListener : ((TextView?, Int, KeyEvent?)-> Unit)? = null


    /**
     * Views are looked up in order: clear image, close button, search text. missingId tracks the
     * lookup in progress, so the exception names the first missing child; a missing close button
     * reports search_close_button, and the text field is never searched.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet, 0) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_card_view, this, false)
        addView(view)
        var missingId = R.id.search_clear_image
        val clearImage = ViewFinder.findChildViewById(view, R.id.search_clear_image) as AppCompatImageView?
        var closeButton: AppCompatImageButton? = null
        var searchTextView: AppCompatAutoCompleteTextView? = null
        if (clearImage != null) {
            missingId = R.id.search_close_button
            closeButton = ViewFinder.findChildViewById(view, R.id.search_close_button) as AppCompatImageButton?
            if (closeButton != null) {
                missingId = R.id.search_text
                searchTextView = ViewFinder.findChildViewById(view, R.id.search_text) as AppCompatAutoCompleteTextView?
            }
        }
        if (clearImage == null || closeButton == null || searchTextView == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        val searchBinding = a_2()
        searchBinding.c = clearImage
        searchBinding.r = searchTextView
        binding = searchBinding
        // initializeViews reads binding, so it must come after the assignment above.
        initializeViews(closeButton, attributeSet, DEFAULT_STYLE_ATTR)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // Only INVISIBLE or GONE clear the text; becoming VISIBLE leaves it unchanged.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            // The super constructor can call this before the binding is assigned.
            val current: a_2? = binding
            if (current != null) {
                (current.r as AppCompatAutoCompleteTextView).setText("")
            }
        }
    }


    /**
     * Set up the listeners of the search field and its buttons and apply the attributes.
     *
     * @param closeButton  The button that clears the search field and reports a close click.
     * @param attributeSet The attribute set containing the attributes defined in the XML layout.
     * @param defStyleAttr The default style attribute for the view.
     */
    private fun initializeViews(closeButton: AppCompatImageButton, attributeSet: AttributeSet, defStyleAttr: Int) {
        val searchTextView = binding.r as AppCompatAutoCompleteTextView

        // The listener always returns true, so every editor action counts as handled, even when
        // editorActionListener is null.
        searchTextView.setOnEditorActionListener { v, actionId, event ->
            editorActionListener?.invoke(v, actionId, event)
            true
        }

        // The picked item is read from the adapter by position and passed to itemClick; the !!
        // throws if the parent or the item is null.
        searchTextView.setOnItemClickListener { parent, _, position, _ ->
            itemClick?.invoke(parent?.getItemAtPosition(position)!!)
        }

        // All three watcher callbacks are empty, so typing triggers nothing here.
        searchTextView.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // The close button clears the text and then notifies closeClick, while the clear icon
        // below only clears the text.
        closeButton.setOnClickListener {
            searchTextView.setText("")
            closeClick?.invoke()
        }

        (binding.c as AppCompatImageView).setOnClickListener {
            searchTextView.setText("")
        }

        // defStyleAttr serves as both the default style attribute and the default style resource.
        // With DEFAULT_STYLE_ATTR of 0 neither applies, so only XML values and the field defaults
        // count. Index 0 is the hint, 1 the text color and 2 the hint color.
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            SearchStyleables.attributes,
            defStyleAttr,
            defStyleAttr
        )

        // The hint is set only when the attribute is present; the !! throws if it resolves to no
        // string.
        if (typedArray.hasValue(0)) {
            hintText = typedArray.getString(0)!!
        }

        // Missing colors fall back to the current black and dark gray, but the setters still run
        // and apply them to the field.
        textColor = typedArray.getColor(1, textColor)

        hintTextColor = typedArray.getColor(2, hintTextColor)

        setBackgroundColor(resources.getColor(android.R.color.transparent))


        // The TypedArray must not be read after it is recycled, so all reads come before this
        // line.
        typedArray.recycle()
    }

    companion object {
        const val DEFAULT_STYLE_ATTR = 0
    }
}
