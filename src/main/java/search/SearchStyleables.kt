/*
 * Points at the generated styleable array for the search card.
 */
package search

import meteor.test.and.grade.internet.connection.speed.R

/**
 * The search card's XML attributes, in this order: hint, text colour, hint colour.
 */
object SearchStyleables {

    /**
     * Index into this array in the stated order: 0 for hint, 1 for text colour, 2 for hint colour.
     */
    @JvmField
    val attributes: IntArray = R.styleable.SearchCardView
}
