/*
 * Room row holding one keyword, unique across the table.
 */
package biz.selvitia.app.features.settings.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "mention_keywords",
    indices = [Index(value = ["keyword"], unique = true)]
)
data class MentionKeyword(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val keyword: String
)
