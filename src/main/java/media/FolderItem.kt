package media

/**
 * One video album of the device: its MediaStore bucket id, display name and number of videos.
 */
data class FolderItem(val id: Long, val name: String, val count: Int)
