// Stand-in for Material's NavigationView: the drawer's menu panel, a plain layout here.
package com.google.android.material.navigation

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class NavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
