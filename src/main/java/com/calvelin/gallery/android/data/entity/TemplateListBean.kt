/*
 * Defines a list type that holds TemplateListBeanItem entries and implements INoProguard. Each
 * override below only calls the ArrayList version, so the class acts exactly like a plain
 * ArrayList.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.INoProguard

class TemplateListBean : ArrayList<TemplateListBeanItem>(), INoProguard{
    override fun contains(element: TemplateListBeanItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: TemplateListBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: TemplateListBeanItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * As in ArrayList, an index outside 0 until size throws IndexOutOfBoundsException.
     */
    override fun removeAt(index: Int): TemplateListBeanItem {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size

    /**
     * Removes only the first element that is equal under the data class equals.
     */
    override fun remove(element: TemplateListBeanItem): Boolean {
        return super.remove(element)
    }
}
