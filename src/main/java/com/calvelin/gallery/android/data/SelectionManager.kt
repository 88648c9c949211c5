package com.calvelin.gallery.android.data

import app.gallery.model.Medium
import java.util.Observable

/**
 * The one selection shared by the photo grid, the preview, the media picker and the album page,
 * and the list of media the preview pages through. Observers hear of every selection change.
 */
object SelectionManager {
    private val selection = ArrayList<Medium>()
    private val previewList = ArrayList<Medium>()

    private val changes = object : Observable() {
        fun changed() {
            setChanged()
            notifyObservers()
        }
    }

    val observable: Observable get() = changes

    fun observable(): Observable = observable

    /** The media the preview pages through, e.g. the grid's items. */
    fun update(list: List<Medium>) {
        previewList.clear()
        previewList.addAll(list)
    }

    fun selectedMedia(): MutableList<Medium> = previewList

    val totalCount get() = previewList.size

    fun totalCount() = totalCount

    fun isSelected(medium: Medium) = medium in selection

    fun isEmpty() = selection.isEmpty()

    val selectedCount get() = selection.size

    fun selectedCount() = selectedCount

    fun getSelectedNum() = selectedCount

    fun selectedList(): List<Medium> = ArrayList(selection)

    fun getSelectedList() = selectedList()

    fun select(medium: Medium) = selectList(listOf(medium))

    fun add(medium: Medium) = select(medium)

    fun addMedium(medium: Medium) = select(medium)

    fun selectList(list: List<Medium>) {
        list.forEach { if (it !in selection) selection.add(it) }
        changes.changed()
    }

    fun selectAll(list: List<Medium>) = selectList(list)

    fun deselectList(list: List<Medium>) {
        selection.removeAll(list.toSet())
        changes.changed()
    }

    fun deselect(medium: Medium) = deselectList(listOf(medium))

    fun unselect(medium: Medium) = deselect(medium)

    fun removeMedium(medium: Medium) = deselect(medium)

    fun unselectAll(list: List<Medium>) = deselectList(list)

    fun removeMedia(list: List<Medium>) = deselectList(list)

    fun clear() {
        selection.clear()
        changes.changed()
    }

    fun clearSelection() = clear()
}
