// Stand-in for androidx core's ViewGroup.children extension: the group's child views, read by index as iterated.
package androidx.core.view

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator(): Iterator<View> = object : Iterator<View> {
            private var index = 0

            override fun hasNext(): Boolean = index < childCount

            override fun next(): View = getChildAt(index++) ?: throw IndexOutOfBoundsException()
        }
    }
