/*
 * Names the appcompat ActionMode; SupportActionMode is an alias of the same type.
 */
package actionmode

typealias CompatActionMode = androidx.appcompat.view.ActionMode
