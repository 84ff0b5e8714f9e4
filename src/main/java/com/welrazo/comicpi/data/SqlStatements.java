/*
 * SQL text for the Exhibition.db schema, each statement built by joining column names with type
 * suffixes. ExhibitionDbHelper runs the create strings when a database is created. When upgrading
 * from version 3 or older, it runs the three newer creates plus the ALTER strings. Each table has
 * a drop string beside its create. Every table uses _id INTEGER PRIMARY KEY as its SQLite row key,
 * and most also carry a separate plain id column with no uniqueness rule.
 */
package com.welrazo.comicpi.data;

/**
 *	共有静态变量
 */
public final class SqlStatements {

    /**
     * Private so this constants-only class is never instantiated.
     */
    private SqlStatements() {}

    /**
     * The type suffixes start with a space, so "title" + TEXT_TYPE reads "title TEXT". COMMA joins
     * the columns and each statement ends with ");".
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA = ",";
    /**
     * Follows a type, giving "remember_password INTEGER DEFAULT 1", so user rows inserted without
     * that column get 1.
     */
    private static final String DEFAULT_1 = " DEFAULT 1";
    private static final String DEFAULT_0 = " DEFAULT 0";

    /**
     * _id INTEGER PRIMARY KEY is an alias for the SQLite rowid and is assigned when an insert
     * leaves it null. The id column has no UNIQUE constraint, so the same id can be stored twice
     * unless a caller deletes first, as ExhibitionDao's replace does. The *_id_rels columns are
     * TEXT, and is_enabled is INTEGER because SQLite has no boolean type.
     */
    public static final String createEventTable = "CREATE TABLE event ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "title" + TEXT_TYPE + COMMA
            + "category" + TEXT_TYPE + COMMA
            + "description" + TEXT_TYPE + COMMA
            + "status" + TEXT_TYPE + COMMA
            + "is_enabled" + INTEGER_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + COMMA
            + "image_id_rels" + TEXT_TYPE + COMMA
            + "contact_id_rels" + TEXT_TYPE + COMMA
            + "arbitrary_id_rels" + TEXT_TYPE + COMMA
            + "entry_id_rels" + TEXT_TYPE + ");";
    /**
     * IF EXISTS makes the drop a no-op rather than an error when the table is missing.
     */
    public static final String dropEventTable = "DROP TABLE IF EXISTS event";

    /**
     * agenda keeps its start and end times in TEXT columns and refers to its event through the
     * INTEGER column event.
     */
    public static final String createAgendaTable = "CREATE TABLE agenda ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "dt_start" + TEXT_TYPE + COMMA
            + "dt_end" + TEXT_TYPE + COMMA
            + "event" + INTEGER_TYPE + COMMA
            + "title" + TEXT_TYPE + COMMA
            + "seq" + INTEGER_TYPE + COMMA
            + "is_master" + INTEGER_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + ");";
    public static final String dropAgendaTable = "DROP TABLE IF EXISTS agenda";

    /**
     * image stores width and height as INTEGER, while url, title and category are TEXT.
     */
    public static final String createImageTable = "CREATE TABLE image ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "url" + TEXT_TYPE + COMMA
            + "title" + TEXT_TYPE + COMMA
            + "category" + TEXT_TYPE + COMMA
            + "width" + INTEGER_TYPE + COMMA
            + "height" + INTEGER_TYPE + COMMA
            + "seq" + INTEGER_TYPE + COMMA
            + "is_master" + INTEGER_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + ");";
    public static final String dropImageTable = "DROP TABLE IF EXISTS image";

    /**
     * latitude and longitude have TEXT affinity, so numbers written to them are stored as text and
     * compare as strings unless cast.
     */
    public static final String createLocationTable = "CREATE TABLE location ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "city" + TEXT_TYPE + COMMA
            + "state" + TEXT_TYPE + COMMA
            + "event" + INTEGER_TYPE + COMMA
            + "title" + TEXT_TYPE + COMMA
            + "subtitle" + TEXT_TYPE + COMMA
            + "address" + TEXT_TYPE + COMMA
            + "latitude" + TEXT_TYPE + COMMA
            + "longitude" + TEXT_TYPE + COMMA
            + "seq" + INTEGER_TYPE + COMMA
            + "is_master" + INTEGER_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + ");";
    public static final String dropLocationTable = "DROP TABLE IF EXISTS location";

    /**
     * price_start and price_end are INTEGER columns. The last column joins INTEGER_TYPE straight
     * to ");", which still yields "onstock INTEGER);" because of the leading space.
     */
    public static final String createTicketTable = "CREATE TABLE ticket ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "event" + INTEGER_TYPE + COMMA
            + "content_type" + TEXT_TYPE + COMMA
            + "title" + TEXT_TYPE + COMMA
            + "agent" + TEXT_TYPE + COMMA
            + "price_start" + INTEGER_TYPE + COMMA
            + "price_end" + INTEGER_TYPE + COMMA
            + "dt_valid" + TEXT_TYPE + COMMA
            + "dt_expire" + TEXT_TYPE + COMMA
            + "seq" + INTEGER_TYPE + COMMA
            + "is_master" + INTEGER_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + COMMA
            + "onstock" + INTEGER_TYPE+");";
    public static final String dropTicketTable = "DROP TABLE IF EXISTS ticket";

    /**
     * contact has the same seq, is_master, dt_created and dt_updated columns as agenda, image,
     * location and ticket, plus TEXT category, title, value and description.
     */
    public static final String createContactTable = "CREATE TABLE contact ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "category" + TEXT_TYPE + COMMA
            + "title" + TEXT_TYPE + COMMA
            + "value" + TEXT_TYPE + COMMA
            + "description" + TEXT_TYPE + COMMA
            + "seq" + INTEGER_TYPE + COMMA
            + "is_master" + INTEGER_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + ");";
    public static final String dropContactTable = "DROP TABLE IF EXISTS contact";

    /**
     * arbitrary is a table of key and value pairs, both TEXT, with the same seq, is_master and
     * timestamp columns as contact.
     */
    public static final String createArbitraryTable = "CREATE TABLE arbitrary ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "key" + TEXT_TYPE + COMMA
            + "value" + TEXT_TYPE + COMMA
            + "seq" + INTEGER_TYPE + COMMA
            + "is_master" + INTEGER_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + ");";
    public static final String dropArbitraryTable = "DROP TABLE IF EXISTS arbitrary";

    /**
     * Queries must use these column names exactly as written, limiit included. unit_price is TEXT,
     * while enabled, stock and ticket_id are INTEGER.
     */
    public static final String createProductTable = "CREATE TABLE product ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "title" + TEXT_TYPE + COMMA
            + "enabled" + INTEGER_TYPE + COMMA
            + "unit_price" + TEXT_TYPE + COMMA
            + "currency" + TEXT_TYPE + COMMA
            + "content_type" + TEXT_TYPE + COMMA
            + "limiit" + INTEGER_TYPE + COMMA
            + "dt_release" + TEXT_TYPE + COMMA
            + "dt_expire" + TEXT_TYPE + COMMA
            + "ticket_id" + INTEGER_TYPE + COMMA
            + "stock" + INTEGER_TYPE + ");";
    public static final String dropProductTable = "DROP TABLE IF EXISTS product";

    /**
     * older already has user_id, the column alterOlderAddUserId adds, so a new database needs no
     * ALTER for it.
     */
    public static final String createOlderTable = "CREATE TABLE older ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "status" + TEXT_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + COMMA
            + "subtotal" + TEXT_TYPE + COMMA
            + "customer" + INTEGER_TYPE + COMMA
            + "order_no" + TEXT_TYPE + COMMA
            + "currency" + TEXT_TYPE + COMMA
            + "item_ids" + TEXT_TYPE + COMMA
            + "user_id" + INTEGER_TYPE + ");";
    public static final String dropOlderTable = "DROP TABLE IF EXISTS older";

    /**
     * objects_title and event_id are the two columns the olderitem ALTERs add. parent is TEXT
     * here, while bought_ticket.parent is INTEGER.
     */
    public static final String createOlderItemTable = "CREATE TABLE olderitem ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "product" + INTEGER_TYPE + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "product_title" + TEXT_TYPE + COMMA
            + "orderr" + INTEGER_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + COMMA
            + "parent" + TEXT_TYPE + COMMA
            + "quantity" + INTEGER_TYPE + COMMA
            + "unit_price" + TEXT_TYPE + COMMA
            + "currency" + TEXT_TYPE + COMMA
            + "ticket_id" + INTEGER_TYPE + COMMA
            + "ticket_url" + TEXT_TYPE + COMMA
            + "objects_title" + TEXT_TYPE + COMMA
            + "event_id" + INTEGER_TYPE + ");";
    public static final String dropOlderItemTable = "DROP TABLE IF EXISTS olderitem";

    /**
     * Ends with user_id, ticket_status, ticket_title and dt_valid, the four columns the
     * bought_ticket ALTERs add on upgrade.
     */
    public static final String createBoughtTicketTable = "CREATE TABLE bought_ticket ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "order_item" + INTEGER_TYPE + COMMA
            + "orderr" + INTEGER_TYPE + COMMA
            + "product" + INTEGER_TYPE + COMMA
            + "product_title" + TEXT_TYPE + COMMA
            + "unit_price" + TEXT_TYPE + COMMA
            + "currency" + TEXT_TYPE + COMMA
            + "quantity" + INTEGER_TYPE + COMMA
            + "category" + TEXT_TYPE + COMMA
            + "content_type" + TEXT_TYPE + COMMA
            + "dt_created" + TEXT_TYPE + COMMA
            + "parent" + INTEGER_TYPE + COMMA
            + "is_directly_purchased" + INTEGER_TYPE + COMMA
            + "entitlement" + TEXT_TYPE + COMMA
            + "ref" + INTEGER_TYPE + COMMA
            + "is_deleted" + INTEGER_TYPE + COMMA
            + "dt_updated" + TEXT_TYPE + COMMA
            + "dt_expire" + TEXT_TYPE + COMMA
            + "ticket_id" + INTEGER_TYPE + COMMA
            + "event_id" + INTEGER_TYPE + COMMA
            + "image_url" + TEXT_TYPE + COMMA
            + "user_id" + INTEGER_TYPE + COMMA
            + "ticket_status" + TEXT_TYPE + COMMA
            + "ticket_title" + TEXT_TYPE + COMMA
            + "dt_valid" + TEXT_TYPE + ");";
    public static final String dropBoughtTicketTable = "DROP TABLE IF EXISTS bought_ticket";

    //收藏
    public static final String createFavoriteTable = "CREATE TABLE favorite ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "id" + INTEGER_TYPE + COMMA
            + "user_id" + INTEGER_TYPE + COMMA
            + "date" + TEXT_TYPE + COMMA
            + "type" + INTEGER_TYPE + ");";
    /**
     * Drops favorite, whose rows pair an id with a user_id, a TEXT date and an INTEGER type.
     */
    public static final String dropFavoriteTable = "DROP TABLE IF EXISTS favorite";

    //更新时间
    public static final String createTimestampTable = "CREATE TABLE timestamp ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "user_id" + INTEGER_TYPE + COMMA
            + "type_name" + TEXT_TYPE + COMMA
            + "time_stamp" + INTEGER_TYPE + ");";
    /**
     * Drops timestamp. That table, like model_mark and user, has no id column and only _id as its
     * key, with rows told apart by user_id and other fields.
     */
    public static final String dropTimestampTable = "DROP TABLE IF EXISTS timestamp";

    //模特标记
    public static final String createModelMarkTable = "CREATE TABLE model_mark ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "user_id" + INTEGER_TYPE + COMMA
            + "model_id" + INTEGER_TYPE + COMMA
            + "model_name" + TEXT_TYPE + COMMA
            + "mark_status" + INTEGER_TYPE + ");";
    /**
     * Drops model_mark, whose rows store a model_id and model_name per user_id with an INTEGER
     * mark_status.
     */
    public static final String dropModelMarkTable = "DROP TABLE IF EXISTS model_mark";

    //用户
    public static final String createUserTable = "CREATE TABLE user ("
            + "_id INTEGER PRIMARY KEY" + COMMA
            + "user_id" + INTEGER_TYPE + COMMA
            + "user_name" + TEXT_TYPE + COMMA
            + "user_password" + TEXT_TYPE + COMMA
            + "remember_password" + INTEGER_TYPE + DEFAULT_1 + COMMA
            + "nick_name" + TEXT_TYPE + COMMA
            + "is_active" + INTEGER_TYPE + COMMA
            + "user_gender" + TEXT_TYPE + COMMA
            + "is_valid_email" + INTEGER_TYPE + COMMA
            + "user_http_avatar" + TEXT_TYPE + COMMA
            + "user_file_avatar" + TEXT_TYPE + COMMA
            + "user_introduction" + TEXT_TYPE + COMMA
            + "user_last_login" + TEXT_TYPE + COMMA
            + "user_mobile" + TEXT_TYPE + ");";
    /**
     * Drops user. In that table remember_password is the only column with a default.
     */
    public static final String dropUserTable = "DROP TABLE IF EXISTS user";

    //修改数据库
    public static final String alterOlderAddUserId = "ALTER TABLE older ADD COLUMN user_id" + INTEGER_TYPE;
    /**
     * Each ALTER adds one column because SQLite's ADD COLUMN takes a single column per statement.
     * Rows already in the table read NULL for the new column, since no default is given.
     */
    public static final String alterOlderItemAddObjectsTitle = "ALTER TABLE olderitem ADD COLUMN objects_title" + TEXT_TYPE;
    public static final String alterOlderItemAddEventId = "ALTER TABLE olderitem ADD COLUMN event_id" + INTEGER_TYPE;
    /**
     * These run in onUpgrade in this order and fail if the column already exists, so they fit only
     * tables created at version 3 or older.
     */
    public static final String alterBoughtTicketAddUserId = "ALTER TABLE bought_ticket ADD COLUMN user_id" + INTEGER_TYPE;
    public static final String alterBoughtTicketAddTicketStatus = "ALTER TABLE bought_ticket ADD COLUMN ticket_status" + INTEGER_TYPE;
    public static final String alterBoughtTicketAddTicketTitle = "ALTER TABLE bought_ticket ADD COLUMN ticket_title" + TEXT_TYPE;
    public static final String alterBoughtTicketAddDtValid = "ALTER TABLE bought_ticket ADD COLUMN dt_valid" + TEXT_TYPE;
}
