package com.lordalin.de.fonic.data.postbox

import androidx.room.Entity
import androidx.room.PrimaryKey

import org.joda.time.DateTime

@Entity(
    tableName = "postbox"
)
data class PostEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val creationDate: DateTime,
    val documentId: String,
    val msisdn: String,
    val tariffName: String,
    val pdf: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != PostEntity::class.java) return false

        other as PostEntity

        if (creationDate != other.creationDate) return false
        if (documentId != other.documentId) return false
        if (msisdn != other.msisdn) return false
        if (tariffName != other.tariffName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = creationDate.hashCode()
        // The pdf bytes are left out, matching equals.
        result = 31 * result + documentId.hashCode()
        return result
    }

    /**
     * Prints the PDF as its byte count, so logging an entity never dumps the whole document.
     */
    override fun toString(): String {
        return "PostEntity(id=$id, creationDate=$creationDate, documentId='$documentId', msisdn='$msisdn', tariffName='$tariffName', pdf=${pdf.size})"
    }
}
