/*
 * Exercises the data layer against the app database, which is reset before each test so that
 * counts depend only on rows the test wrote. Entities are saved through replaceByField or
 * replaceMatching and read back with ExhibitionDao.queryList or hasRow and hasRowMatching. A
 * separate in-memory database shows that deleteWhereOn acts on the handle it is given. The last
 * test goes through EventFavorites' preference-backed id lists.
 */
package com.welrazo.comicpi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrazo.comicpi.AppTestSupport;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.entity.FavoriteEntry;
import com.welrazo.comicpi.data.entity.Product;
import com.welrazo.comicpi.data.entity.Timestamp;
import com.welrazo.comicpi.data.entity.User;
import com.welrazo.comicpi.event2.EventFavorites;
import com.welrazo.comicpi.event2.EventType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The data layer as the app calls it: the database, the two upserts and the row loaders. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Clearing the database here keeps rows left by other tests from changing the sizes
        // asserted below.
        AppTestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void databaseOpensWithAllItsTables() {
        SQLiteDatabase db = ExhibitionDao.getDatabase(context);
        Set<String> tables = new HashSet<String>();
        // The query reads the schema itself, and containsAll allows tables beyond the listed ones.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("event", "agenda", "location", "ticket",
                "image", "contact", "arbitrary", "product", "older", "olderitem", "bought_ticket", "favorite",
                "timestamp", "model_mark", "user")));
        // The opened database's user version must equal ExhibitionDao.version.
        assertEquals(ExhibitionDao.version, db.getVersion());
    }

    @Test
    public void upsertsReplaceTheRowInsteadOfAddingOne() {
        // replaceByField, as a ticket product saved again under its id (TicketQueryCallback).
        product(5041, "35.00").replaceByField(context, 5041, "id");
        product(5051, "45.00").replaceByField(context, 5051, "id");
        // Three saves over two ids leave two rows, and this second save of 5041 overwrites 35.00
        // with 30.00, so ordering by id puts 5041 first with the new price.
        product(5041, "30.00").replaceByField(context, 5041, "id");
        List<Product> products = ExhibitionDao.queryList(context, Product.TABLE_NAME, Product.class, Product.COLUMNS,
                null, null, null, null, "id", null);
        assertEquals(2, products.size());
        assertEquals("30.00", products.get(0).unitPrice);

        // replaceMatching, as a favourite switched for the same event and user; another user's row stays.
        favorite(104, 1, EventType.INTEREST);
        // Rows are keyed by the pair of event id and user id, so user 2 gets its own row and user
        // 1's WISH then replaces its INTEREST, giving WISH then INTEREST by user_id.
        favorite(104, 2, EventType.INTEREST);
        favorite(104, 1, EventType.WISH);
        List<FavoriteEntry> favorites = ExhibitionDao.queryList(context, FavoriteEntry.TABLE_NAME, FavoriteEntry.class,
                FavoriteEntry.PROJECTION, "id=?", new String[] {"104"}, null, null, "user_id", null);
        assertEquals(2, favorites.size());
        assertEquals(EventType.WISH, favorites.get(0).type);
        assertEquals(EventType.INTEREST, favorites.get(1).type);
    }

    @Test
    public void hasRowAndHasRowMatchingFillTheEntityOrAnswerFalse() {
        User saved = new User();
        saved.userId = 7;
        saved.userName = "reader@example.com";
        saved.replaceByField(context, 7, "user_id");
        User found = new User();
        // A hit copies the matched row's columns into the calling object, so found gains the name
        // and exists turns true.
        assertTrue(found.hasRow(context, 7, "user_id"));
        assertTrue(found.exists());
        assertEquals("reader@example.com", found.userName);
        User missing = new User();
        // On a miss the entity is left as built: exists stays false and fields keep their
        // defaults.
        assertFalse(missing.hasRow(context, 8, "user_id"));
        assertFalse(missing.exists());
        assertNull(missing.userName);

        Timestamp sync = new Timestamp();
        sync.userId = 7;
        sync.typeName = "timestamp";
        sync.timeStamp = 1234567L;
        String[] fields = {"user_id", "type_name"};
        // The row is keyed by user and type name together, with the values passed as strings in
        // the same order as the field names.
        sync.replaceMatching(context, fields, new String[] {"7", "timestamp"});
        Timestamp read = new Timestamp();
        assertTrue(read.hasRowMatching(context, fields, new String[] {"7", "timestamp"}));
        assertEquals(1234567L, read.timeStamp);
        Timestamp none = new Timestamp();
        assertFalse(none.hasRowMatching(context, fields, new String[] {"8", "timestamp"}));
        assertFalse(none.exists());
        // A miss leaves the long field at its default of zero.
        assertEquals(0L, none.timeStamp);
    }

    @Test
    public void deleteWhereOnDeletesFromTheGivenDatabase() {
        // create(null) opens an in-memory database separate from the app's, so the delete can only
        // hit the row inserted here.
        SQLiteDatabase other = SQLiteDatabase.create(null);
        other.execSQL("CREATE TABLE favorite (id INTEGER)");
        other.execSQL("INSERT INTO favorite VALUES (?)", new Object[] {104});
        // The returned count is the number of rows deleted from the handle passed in, 1 here.
        assertEquals(1, ExhibitionDao.deleteWhereOn(context, other, "favorite", "id=?", new String[] {"104"}));
        other.close();
    }

    @Test
    public void removedFavouriteEventStaysRemovedOnReload() {
        // The login account id 7 selects the "7" entry of currentAccount, which holds the interest
        // and wish id lists.
        App.getInstance().putStringPref("login_account", "{\"id\": 7}");
        App.getInstance().putStringPref("currentAccount", "{\"7\": {\"interest\": [3, 5], \"wish\": [8]}}");
        EventFavorites.loadFavorites();
        // Reloading after the removal shows it reached the stored preference and not only the
        // in-memory list; the wish list stays [8].
        EventFavorites.removeEvent("感兴趣", 5);
        EventFavorites.loadFavorites();
        assertEquals(Arrays.asList(3), EventFavorites.interestIds);
        assertEquals(Arrays.asList(8), EventFavorites.wishIds);
    }

    /**
     * Builds an unsaved product with only id and price set; the callers persist it.
     */
    private static Product product(int id, String price) {
        Product p = new Product();
        p.id = id;
        p.unitPrice = price;
        return p;
    }

    /**
     * Saves a favourite matched on event and user ids, which are passed as strings for the
     * selection.
     */
    private void favorite(int eventId, int userId, EventType type) {
        FavoriteEntry f = new FavoriteEntry();
        f.rowId = eventId;
        f.userId = userId;
        f.type = type;
        f.replaceMatching(context, new String[] {"id", "user_id"}, new String[] {eventId + "", userId + ""});
    }
}
