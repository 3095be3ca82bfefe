/*
 * Stores VideoItem2 records as rows of one SQLite table and reads them back. onCreate and
 * onUpgrade build the same eleven-column table, and onUpgrade drops the old one first, so a
 * version bump discards every saved row. insertItem opens the database, writes one row and closes
 * it. loadItems opens it into the shared database field, walks every row through the shared cursor
 * field and then closes only the cursor.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SampleDbHelper extends SQLiteOpenHelper {

    /**
     * loadItems overwrites both fields on each call; insertItem uses its own local database
     * variable and leaves them untouched.
     */
    public Cursor cursor;
    public SQLiteDatabase database;

    private static final String DATABASE_NAME = "SampleDatasManager";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * database, and that drops and rebuilds the table.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_SAMPLEDATAS = "SampleDatas";

    private static final String FNAME = "fname";
    private static final String COLOR = "vidcolor";
    private static final String EFFECT = "effect";
    private static final String KEY_VIDEOID = "videoId";
    private static final String KEY_SAMPLEVIDEO = "samplevideo";
    private static final String KEY_BANNER = "banner";
    private static final String KEY_SONGNAME = "songname";
    private static final String KEY_FILENAME = "Name";
    private static final String KEY_VIEWCOUNT = "videoview";
    private static final String KEY_DOWNLOADCOUNT = "videodownload";

    public SampleDbHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // loadItems reads columns by the positions set here: id 0, samplevideo 1, banner 2,
        // songname 3, Name 4, videoview 5, videodownload 6, videoId 7, effect 8, vidcolor 9, fname
        // 10. Reordering or inserting a column shifts every read. insertItem never sets id, so
        // SQLite assigns this INTEGER PRIMARY KEY.
        String createTable  = "CREATE TABLE " + TABLE_SAMPLEDATAS + "("
                + "id INTEGER PRIMARY KEY," + KEY_SAMPLEVIDEO + " TEXT,"
                + KEY_BANNER + " TEXT," + KEY_SONGNAME + " TEXT,"
                + KEY_FILENAME + " TEXT," + KEY_VIEWCOUNT + " TEXT,"
                + KEY_DOWNLOADCOUNT + " TEXT," + KEY_VIDEOID + " INTEGER,"
                + EFFECT + " TEXT," + COLOR + " TEXT, " + FNAME + " TEXT )";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is below DATABASE_VERSION,
        // so an upgrade such as 1 to 2 drops the table and all its rows.
        if (newversion > oldversion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAMPLEDATAS);
        }
        // Must stay identical to the statement in onCreate so that upgraded and fresh installs end
        // up with the same columns.
        String createTable  = "CREATE TABLE " + TABLE_SAMPLEDATAS + "("
                + "id INTEGER PRIMARY KEY," + KEY_SAMPLEVIDEO + " TEXT,"
                + KEY_BANNER + " TEXT," + KEY_SONGNAME + " TEXT,"
                + KEY_FILENAME + " TEXT," + KEY_VIEWCOUNT + " TEXT,"
                + KEY_DOWNLOADCOUNT + " TEXT," + KEY_VIDEOID + " INTEGER,"
                + EFFECT + " TEXT," + COLOR + " TEXT, " + FNAME + " TEXT )";
        db.execSQL(createTable);
    }

    public void insertItem(VideoItem2 videoItem){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The write and read sides pair differently. getId is stored in videoId and read back
        // through setVideoId; getVideoFile is stored in samplevideo and read back through
        // setSampleVideo.
        values.put(KEY_VIDEOID,videoItem.getId());
        values.put(KEY_SAMPLEVIDEO,videoItem.getVideoFile());
        values.put(KEY_BANNER,videoItem.getBannerImage());
        values.put(KEY_SONGNAME,videoItem.getSongName());
        values.put(EFFECT,videoItem.getEffect());
        values.put(KEY_FILENAME,videoItem.getFileName());
        values.put(KEY_VIEWCOUNT,videoItem.getDviewCount());
        values.put(KEY_DOWNLOADCOUNT,videoItem.getDownloadCount());
        values.put(COLOR, videoItem.getVideoColor());
        values.put(FNAME, videoItem.getFullName());
        database.insert(TABLE_SAMPLEDATAS,null,values);
        database.close();
    }

    public List<VideoItem2> loadItems(){
        List<VideoItem2> items = new ArrayList<>();
        database = this.getWritableDatabase();
        String loadSportsItems = "SELECT  * FROM " + TABLE_SAMPLEDATAS;
        cursor = database.rawQuery(loadSportsItems,null);

        try{
            // On an empty table moveToFirst returns false, so the loop is skipped and an empty
            // list is returned.
            if(cursor.moveToFirst()){
                do{
                    VideoItem2 videoItem = new VideoItem2();
                    int id  = Integer.parseInt(cursor.getString(0));
                    videoItem.setSampleVideo(cursor.getString(1));
                    videoItem.setBannerImage(cursor.getString(2));
                    videoItem.setSongName(cursor.getString(3));
                    videoItem.setFileName(cursor.getString(4));
                    videoItem.setDviewCount(cursor.getString(5));
                    videoItem.setDownloadCount(cursor.getString(6));
                    videoItem.setVideoId(cursor.getString(7));
                    videoItem.setEffect(cursor.getString(8));
                    if(cursor.getColumnCount() >= 10) {
                        videoItem.setVideoColor(cursor.getString(9));
                    }
                    videoItem.setFullName(cursor.getString(10));
                    items.add(videoItem);
                }while(cursor.moveToNext());
            }
        }finally {
            // Runs even when reading a row throws, so the cursor is always released; the database
            // held in the field stays open.
            if(cursor != null){
                cursor.close();
            }
        }
        return items;
    }
}
