/*
 * Checks the DAO queries against a real database. Each test writes rows through a DAO inside
 * background and reads them back, through stats(), uploads() or the DAO itself. It then compares
 * ids and fields, which shows how each table handles a repeated id.
 */
package com.rallenex.trendwal

import com.rallenex.trendwal.database.entity.FcmToken
import com.rallenex.trendwal.database.entity.Stats
import com.rallenex.trendwal.database.entity.UploadData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The given DAO SQL over the tables WallpaperDataBase_Impl creates. */
class DatabaseTest : AppTest() {
    @Test
    fun statsGetTheirIdsFromTheDatabaseAndDeleteByTagOrAll() {
        val dao = db.wallpaperStatsDao()
        background { listOf("101", "101", "102").forEach { dao.insert(Stats(0, "V", it, "id", "ip", "src")) } }
        // Inserting with id 0 lets the table assign ids, so three inserts into an empty table give
        // 1, 2 and 3, and the repeated tag 101 still makes two rows.
        assertEquals(listOf(1, 2, 3), stats().map { it.id })
        // Deleting by tag 101 removes both rows that share it, leaving only the 102 row.
        background { dao.deleteByRssTagAnum("101") }
        assertEquals(listOf("102"), stats().map { it.rssTag })
        background { dao.deleteAll() }
        assertEquals(emptyList<Stats>(), stats())
    }

    @Test
    fun aStatsRowWhoseIdIsStoredIsIgnoredAndAReadTakesAtMost20() {
        val dao = db.wallpaperStatsDao()
        background { listOf("V", "D").forEach { dao.insert(Stats(5, it, "101", "id", "ip", "src")) } }
        // Both inserts carry id 5 and only the first, V, survives: a second Stats insert under a
        // stored id is dropped, not written over the first.
        assertEquals(listOf(5 to "V"), stats().map { it.id to it.action })
        // With 21 rows now stored, stats() returns 20 of them.
        background { repeat(20) { dao.insert(Stats(0, "V", "102", "id", "ip", "src")) } }
        assertEquals(20, stats().size)
    }

    @Test
    fun uploadRowsGetTheirIdsAndDeleteOnlyTheGivenOne() {
        val dao = db.uploadDataDao()
        background { listOf("a", "b", "c").forEach { dao.insertUploadData(UploadData(0, "url", it, "POST")) } }
        // deleteAllUploadData takes an id. Passing 2 removes only the second row, b, and keeps a
        // and c.
        background { dao.deleteAllUploadData(2) }
        assertEquals(listOf(1 to "a", 3 to "c"), uploads().map { it.id to it.data })
    }

    @Test
    fun theTokenRowIsNullUntilStoredAndReplacedUnderTheSameId() {
        val dao = db.fcmDao()
        assertNull(background { dao.getFcmTokenFromDB() })
        // Both tokens use id 1, and unlike Stats the second insert replaces the first, so the read
        // gives second.
        background { dao.insertFcmTokenIdDB(FcmToken(1, "first")); dao.insertFcmTokenIdDB(FcmToken(1, "second")) }
        assertEquals(FcmToken(1, "second"), background { dao.getFcmTokenFromDB() })
    }
}
