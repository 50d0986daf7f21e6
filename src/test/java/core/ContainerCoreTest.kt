/*
 * Exercises ContainerCore through loading modules and looking up instances by class. The first
 * test loads three modules in turn, each defining Made. It checks that a loaded single is reused,
 * that the second load replaces it when its first flag is true, and that a load with that flag
 * false fails with the class name while the earlier definition stays. The second test checks that
 * only the createdAtStart single is built during loading and that a lookup for an undefined class
 * fails.
 */
package core

import injection.Injection

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ContainerCoreTest {

    private class Made(val name: String)

    @Test
    fun resolvesByClassOnceAndLetsALaterDefinitionOverrideOnlyWhenAllowed() {
        val core = ContainerCore()
        core.loadModules(listOf(Injection.module { single(Made::class.java) { Made("first") } }), true, false)
        val made = core.get(Made::class.java)
        assertEquals("first", made.name)
        assertSame(made, core.get(Made::class.java))

        core.loadModules(listOf(Injection.module { single(Made::class.java) { Made("second") } }), true, false)
        assertEquals("second", core.get(Made::class.java).name)
        try {
            // With the flag false the duplicate Made definition is rejected, and the check after
            // the catch shows that the failed load left "second" in place.
            core.loadModules(listOf(Injection.module { single(Made::class.java) { Made("third") } }), false, false)
            fail()
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!.contains(Made::class.java.name))
        }
        assertEquals("second", core.get(Made::class.java).name)
    }

    @Test
    fun makesEagerSinglesAtStartAndFailsForAClassWithoutDefinition() {
        val made = ArrayList<String>()
        val core = ContainerCore()
        core.loadModules(listOf(Injection.module {
            single(Made::class.java, createdAtStart = true) { Made("eager").also { made.add(it.name) } }
            single(String::class.java) { "lazy".also { made.add(it) } }
        }), true, true)
        // Only the createdAtStart single has run its factory by the end of loading; the String
        // single is built on its first get.
        assertEquals(listOf("eager"), made)
        assertEquals("lazy", core.get(String::class.java))
        assertEquals(listOf("eager", "lazy"), made)
        try {
            core.get(Int::class.javaObjectType)
            fail()
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!.startsWith("No definition found for class 'java.lang.Integer'"))
        }
    }
}
