/*
 * Maps one row of the bought_ticket table, a purchased item with order, product, price, ticket and
 * user data, to public fields and back. toContentValues copies every field into a ContentValues.
 * fromCursor reads the current cursor row into the same fields and sets the inherited dbId from
 * "_id". Prices, currency, dates and status are held as text and flags as ints, so neither method
 * converts or checks any value. The order field travels under the column name "orderr" in the
 * projection and in both methods.
 */
package com.welrazo.comicpi.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrazo.comicpi.data.ExhibitionDao;

public class BoughtTicketEntry extends ExhibitionDao {
    public static final String TABLE_NAME = "bought_ticket";

    public static final String ID_KEY                 = "id";
    public static final String ORDER_ITEM_KEY         = "order_item";
    public static final String ORDER_KEY              = "order";
    public static final String PRODUCT_KEY            = "product";
    public static final String PRODUCT_TITLE_KEY      = "product_title";
    public static final String UNIT_PRICE_KEY         = "unit_price";
    public static final String CURRENCY_KEY           = "currency";
    public static final String QUANTITY_KEY           = "quantity";
    public static final String CATEGORY_KEY           = "category";
    public static final String CONTENT_TYPE_KEY       = "content_type";
    public static final String DT_CREATED_KEY   = "dt_created";
    public static final String PARENT_KEY             = "parent";
    public static final String IS_DIRECTLY_PURCHASED_KEY = "is_directly_purchased";
    public static final String ENTITLEMENT_KEY        = "entitlement";
    public static final String REF_KEY                = "ref";
    public static final String IS_DELETED_KEY         = "is_deleted";
    public static final String DT_UPDATED_KEY   = "dt_updated";
    public static final String DT_EXPIRE_KEY          = "dt_expire";
    public static final String TICKET_ID_KEY          = "ticket_id";
    public static final String EVENT_ID_KEY           = "event_id";
    public static final String IMAGE_URL_KEY          = "image_url";
    public static final String USER_ID_KEY            = "user_id";
    public static final String TICKET_STATUS_KEY      = "ticket_status";
    public static final String TICKET_TITLE_KEY       = "ticket_title";
    public static final String DT_VALID_KEY             = "dt_valid";
    public static final String DETAIL_KEY             = "detail";

    /**
     * Twenty-six columns: "_id" plus the twenty-five that toContentValues puts. The fourth entry
     * is the literal "orderr", which is the name the order field is stored under.
     */
    public static final String[] PROJECTION = { "_id", ID_KEY, ORDER_ITEM_KEY, "orderr", PRODUCT_KEY,
            PRODUCT_TITLE_KEY, UNIT_PRICE_KEY, CURRENCY_KEY, QUANTITY_KEY, CATEGORY_KEY, CONTENT_TYPE_KEY,
            DT_CREATED_KEY, PARENT_KEY, IS_DIRECTLY_PURCHASED_KEY, ENTITLEMENT_KEY, REF_KEY,
            IS_DELETED_KEY, DT_UPDATED_KEY, DT_EXPIRE_KEY, TICKET_ID_KEY, EVENT_ID_KEY,
            IMAGE_URL_KEY, USER_ID_KEY, TICKET_STATUS_KEY, TICKET_TITLE_KEY, DT_VALID_KEY };

    public static final String ID_COLUMN                 = ID_KEY;
    public static final String ORDER_ITEM_COLUMN         = ORDER_ITEM_KEY;
    /**
     * Both toContentValues and fromCursor use this constant for the order field, so its string
     * must match the "orderr" entry in PROJECTION.
     */
    public static final String ORDERR_COLUMN              = "orderr";
    public static final String PRODUCT_COLUMN            = PRODUCT_KEY;
    public static final String PRODUCT_TITLE_COLUMN      = PRODUCT_TITLE_KEY;
    public static final String UNIT_PRICE_COLUMN         = UNIT_PRICE_KEY;
    public static final String CURRENCY_COLUMN           = CURRENCY_KEY;
    public static final String QUANTITY_COLUMN           = QUANTITY_KEY;
    public static final String CATEGORY_COLUMN           = CATEGORY_KEY;
    public static final String CONTENT_TYPE_COLUMN       = CONTENT_TYPE_KEY;
    public static final String DT_CREATED_COLUMN   = DT_CREATED_KEY;
    public static final String PARENT_COLUMN             = PARENT_KEY;
    public static final String IS_DIRECTLY_PURCHASED_COLUMN = IS_DIRECTLY_PURCHASED_KEY;
    public static final String ENTITLEMENT_COLUMN        = ENTITLEMENT_KEY;
    public static final String REF_COLUMN                = REF_KEY;
    public static final String IS_DELETED_COLUMN         = IS_DELETED_KEY;
    /**
     * The _COLUMN constants stop at dt_updated; columns from dt_expire onward are addressed
     * through their _KEY constants in both methods.
     */
    public static final String DT_UPDATED_COLUMN   = DT_UPDATED_KEY;

    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     */
    public BoughtTicketEntry() {
        super(TABLE_NAME, PROJECTION);
    }

    /** ID */
    public int rowId;

    /** OrderItem */
    public int orderItem;

    /** オーダーID */
    public int order;

    /** 商品ID */
    public int product;

    /** 商品名 */
    public String productTitle;

    /** 価格 */
    public String unitPrice;

    /** 通貨 */
    public String currency;

    /** 数量 */
    public int quantity;

    /** カテゴリ */
    public String category;

    /** コンテンツ種別 */
    public String contentType;

    /** 登録日時 */
    public String dtCreated;

    /** 親商品ID */
    public int parent;

    /** 直接購入 */
    public int isDirectlyPurchased;

    /** 権限 */
    public String entitlement;

    /** 参照 */
    public int ref;

    /** 削除されたか否か */
    public int isDeleted;

    /** 更新日時 */
    public String dtUpdated;

    /** 有効期限 */
    public String dtExpire;

    /** ID */
    public int ticketId;

    /** イベントID */
    public int eventId;

    /** イメージURL */
    public String imageUrl;

    /** ユーザID */
    public int userId;

    /** チケットステータス */
    public String ticketStatus;

    /** チケットタイトル */
    public String ticketTitle;

    /** 有効期間 */
    public String dtValid;

    @Override
    public ContentValues toContentValues() {
        // Puts twenty-five entries, one per projected column except "_id"; unset fields go in as 0
        // for ints and null for strings.
        final ContentValues values = new ContentValues();
        values.put(ID_KEY, rowId);
        values.put(ORDER_ITEM_KEY, orderItem);
        // Unlike its neighbours, the order field is written through ORDERR_COLUMN, so the value
        // lands in "orderr".
        values.put(ORDERR_COLUMN, order);
        values.put(PRODUCT_KEY, product);
        values.put(PRODUCT_TITLE_KEY, productTitle);
        // unitPrice is a String, so the price is stored as the text held, with no numeric parsing
        // or rounding here.
        values.put(UNIT_PRICE_KEY, unitPrice);
        values.put(CURRENCY_KEY, currency);
        values.put(QUANTITY_KEY, quantity);
        values.put(CATEGORY_KEY, category);
        values.put(CONTENT_TYPE_KEY, contentType);
        values.put(DT_CREATED_KEY, dtCreated);
        values.put(PARENT_KEY, parent);
        // isDirectlyPurchased and isDeleted are int flags written as held; this method puts them
        // into the values and acts on neither.
        values.put(IS_DIRECTLY_PURCHASED_KEY, isDirectlyPurchased);
        values.put(ENTITLEMENT_KEY, entitlement);
        values.put(REF_KEY, ref);
        values.put(IS_DELETED_KEY, isDeleted);
        values.put(DT_UPDATED_KEY, dtUpdated);
        values.put(DT_EXPIRE_KEY, dtExpire);
        values.put(TICKET_ID_KEY, ticketId);
        values.put(EVENT_ID_KEY, eventId);
        values.put(IMAGE_URL_KEY, imageUrl);
        values.put(USER_ID_KEY, userId);
        values.put(TICKET_STATUS_KEY, ticketStatus);
        values.put(TICKET_TITLE_KEY, ticketTitle);
        values.put(DT_VALID_KEY, dtValid);
        return values;
    }

    @Override
    public void fromCursor(Cursor c) {
        // Reads all twenty-six projected columns; the cursor must be on a row and hold each of
        // them, since getColumnIndex gives -1 for an absent one.
        dbId = c.getLong(c.getColumnIndex("_id"));
        rowId = c.getInt(c.getColumnIndex(ID_COLUMN));
        orderItem = c.getInt(c.getColumnIndex(ORDER_ITEM_COLUMN));
        // Read back from "orderr", the same column toContentValues writes, so a write and a read
        // of one entry round-trip the order value.
        order = c.getInt(c.getColumnIndex(ORDERR_COLUMN));
        product = c.getInt(c.getColumnIndex(PRODUCT_COLUMN));
        productTitle = c.getString(c.getColumnIndex(PRODUCT_TITLE_COLUMN));
        unitPrice = c.getString(c.getColumnIndex(UNIT_PRICE_COLUMN));
        currency = c.getString(c.getColumnIndex(CURRENCY_COLUMN));
        quantity = c.getInt(c.getColumnIndex(QUANTITY_COLUMN));
        category = c.getString(c.getColumnIndex(CATEGORY_COLUMN));
        contentType = c.getString(c.getColumnIndex(CONTENT_TYPE_COLUMN));
        dtCreated = c.getString(c.getColumnIndex(DT_CREATED_COLUMN));
        parent = c.getInt(c.getColumnIndex(PARENT_COLUMN));
        isDirectlyPurchased = c.getInt(c.getColumnIndex(IS_DIRECTLY_PURCHASED_COLUMN));
        entitlement = c.getString(c.getColumnIndex(ENTITLEMENT_COLUMN));
        ref = c.getInt(c.getColumnIndex(REF_COLUMN));
        isDeleted = c.getInt(c.getColumnIndex(IS_DELETED_COLUMN));
        dtUpdated = c.getString(c.getColumnIndex(DT_UPDATED_COLUMN));
        // From here the lookups use the _KEY constants; they hold the same strings the projection
        // lists for these columns.
        dtExpire = c.getString(c.getColumnIndex(DT_EXPIRE_KEY));
        ticketId = c.getInt(c.getColumnIndex(TICKET_ID_KEY));
        eventId = c.getInt(c.getColumnIndex(EVENT_ID_KEY));
        imageUrl = c.getString(c.getColumnIndex(IMAGE_URL_KEY));
        userId = c.getInt(c.getColumnIndex(USER_ID_KEY));
        ticketStatus = c.getString(c.getColumnIndex(TICKET_STATUS_KEY));
        ticketTitle = c.getString(c.getColumnIndex(TICKET_TITLE_KEY));
        dtValid = c.getString(c.getColumnIndex(DT_VALID_KEY));
    }

}
