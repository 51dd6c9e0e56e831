/*
 * Creates and migrates the local SQLite database that holds projects and the markers, figures,
 * route data, notes, contacts, tasks, events, photos and search history stored for them. Android's
 * SQLiteOpenHelper calls onCreate when no database file exists and onUpgrade when the stored
 * version is below the one passed to the constructor. onCreate therefore writes the full current
 * schema in one go, while onUpgrade builds the same schema as a chain of version steps.
 * getInstance shares one helper built on the application context, and the stored context is read
 * during migration for a user preference.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MarkerDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper returned by getInstance; it stays null until the first call to that method.
     */
    public static MarkerDatabaseHelper instance= null;
    /**
     * Kept so that onUpgrade can read the visit-time preference when it adds the service_time_min
     * column.
     */
    public Context context;

    /**
     * Passes the database file name and schema version 34 to the base class; a null cursor factory
     * means the platform's default cursors. Raising this version number is what makes the base
     * class run onUpgrade on existing installs, so it has to come with a new migration block and
     * the matching change in onCreate.
     */
    public MarkerDatabaseHelper(Context context) {
        super (context, "markerdata.db", null, 34);
        this.context = context;
    }

    /**
     * Builds the helper on the first call only; later calls return that same object and ignore
     * their argument. Wrapping the application context rather than the caller's keeps this
     * long-lived static from holding on to an activity or other short-lived context.
     */
    public static MarkerDatabaseHelper getInstance(Context context){
        if (instance == null){
            instance = new MarkerDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs once for a fresh install, inside a transaction the base class opens, and creates every
     * table directly in its version-34 shape, so none of the onUpgrade steps run afterwards. A
     * table or column added here without the same change in onUpgrade would exist only on new
     * installs.
     */
    @Override
    public void onCreate (SQLiteDatabase db) {
        // SQL fragment that gives a text column the empty string as its default, so rows inserted
        // without that column read back '' rather than null.
        String defaultstring = "DEFAULT ''";
        // Every later table except RecentSearch and SearchAutocomplete has a p_id pointing at
        // Project._id, and ON UPDATE CASCADE rewrites those p_id values if a project's _id
        // changes. Numbers concatenated into DEFAULT clauses become SQL literals, so zoom defaults
        // to the text '15' and is_import to 0.
        db.execSQL(" create table Project (_id integer primary key autoincrement, " +
                "project_name text not null,"+
                " desc text not null," +
                " file_path text, " +
                "  lat TEXT "+defaultstring+", " +
                " lon TEXT "+defaultstring+", "+
                "zoom TEXT  "+"DEFAULT '15'" +", "+
                " is_import INTEGER "+ "DEFAULT " + 0 +", "+
                " created_at TEXT not null, " +
                " updated_at TEXT not null);");
        db.execSQL(" create table Column (_id integer primary key autoincrement,  " +
                "column_usage text not null," +
                " csv_column_id integer not null," +
                "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        // gid defaults to -1 and iconid and flag to 0 here. On databases migrated through the
        // version 7 step, iconid and flag were added without a default, so their older rows hold
        // null instead.
        db.execSQL(" create table Groups (_id integer primary key autoincrement, " +
                "group_val real," +
                " group_name text not null, "+
                " gid INTEGER "+ "DEFAULT " + -1 +", "+
                "iconid integer not null "+ "DEFAULT " + 0 +", "+
                "desc TEXT "+defaultstring+" , "+
                "value TEXT "+defaultstring+", "+
                "flag INTEGER "+ "DEFAULT " + 0 +", " +
                "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        // Marker holds one row per point together with its route and scheduling state. Rows
        // inserted without these columns read -1 for gid, route_number, distance and duration, and
        // 0 for route_isDone, priority, the time windows, arrival and waiting_time.
        // service_time_min defaults to 10 here, while the version 28 migration takes its default
        // from the visit-time preference instead.
        db.execSQL(" create table Marker (_id integer primary key autoincrement, " +
                "poi_id integer," +
                " info_title text not null," +
                " info_desc text not null," +
                " short_info TEXT "+defaultstring+","+
                "lat text, " +
                "lon text, " +
                "group_val real," +
                " gid INTEGER "+ "DEFAULT " + -1 +", "+
                "address TEXT "+defaultstring+","+
                "created_at TEXT not null, " +
                " updated_at TEXT not null, "+
                "route_number INTEGER "+ "DEFAULT " + -1 +", "+
                "route_done_at TEXT "+defaultstring+","+
                " route_isDone INTEGER "+ "DEFAULT " + 0 +","+
                "distance INTEGER "+ "DEFAULT " + -1 +", "+
                "whenVisitStart TEXT "+defaultstring+","+
                " duration INTEGER "+ "DEFAULT " + -1 +","+
                "priority INTEGER "+ "DEFAULT " + 0 +", "+
                "service_time_min INTEGER "+ "DEFAULT " + 10 +", "+
                "time_window_start INTEGER "+ "DEFAULT " + 0 +", "+
                "time_window_end INTEGER "+ "DEFAULT " + 0 +", "+
                "arrival INTEGER "+ "DEFAULT " + 0 +", "+
                "waiting_time INTEGER "+ "DEFAULT " + 0 +","+
                "geometry TEXT "+defaultstring+","+
        		"p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        // Figure has the same columns the version 3 migration creates, and its type defaults to 1
        // rather than 0.
        db.execSQL(" create table Figure (_id integer primary key autoincrement, poi_id integer, info_title text not null, info_desc text not null, short_info TEXT "+defaultstring+","+"latlons text, color_id integer, additional_data TEXT "+defaultstring+", type INTEGER "+ "DEFAULT " + 1 +", "+" p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        db.execSQL(" create table RouteSegment (_id integer primary key autoincrement, poi_id integer, instruction text not null, maneuver text not null," +
        		"distance real, idx integer, " +
        		"p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        // Note, Contact, Task and Event share poi_id, uid, message, timestamp and author_id;
        // Contact adds name, phone and email fields, Task adds whenTime, status and priority, and
        // Event adds whenTime.
        db.execSQL(" create table Note (_id integer primary key autoincrement, poi_id integer, uid text not null, " +
        		"message TEXT "+defaultstring+",timestamp real, author_id integer "+ "DEFAULT " + 0 +", " +
        		"p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        db.execSQL(" create table Contact (_id integer primary key autoincrement, poi_id integer, uid text not null, " +
                "message TEXT "+defaultstring+",timestamp real, author_id integer "+ "DEFAULT " + 0 +", " +
                "name TEXT "+defaultstring+", phone1 TEXT "+defaultstring+"," +
                "phone2 TEXT "+defaultstring+", email TEXT "+defaultstring+"," +
                "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        db.execSQL(" create table Task (_id integer primary key autoincrement, poi_id integer, uid text not null, " +
                "message TEXT "+defaultstring+",timestamp real, author_id integer "+ "DEFAULT " + 0 +", " +
                "whenTime real, status integer "+ "DEFAULT " + 0 +", priority integer "+ "DEFAULT " + 0 +", "+
                "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        db.execSQL(" create table Event (_id integer primary key autoincrement, poi_id integer, uid text not null, " +
                "message TEXT "+defaultstring+",timestamp real, author_id integer "+ "DEFAULT " + 0 +", " +
                "whenTime real, " +
                "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        db.execSQL(" create table Route (_id integer primary key autoincrement, " +
                "poi_id integer, "+
                "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        // RouteData here already has every column that the migration steps for versions 18, 22,
        // 23, 26, 27, 32, 33 and 34 build up one by one.
        db.execSQL(" create table RouteData (_id integer primary key autoincrement, " +
                "nav_points TEXT "+defaultstring+", " +
                "nav_order TEXT "+defaultstring+", "+
                " distance_text TEXT "+defaultstring+", " +
                "distance_value INTEGER "+ "DEFAULT " + -1 +", "+
                " duration_text TEXT "+defaultstring+", " +
                "duration_value INTEGER "+ "DEFAULT " + -1 +", "+
                " start_point_name TEXT "+defaultstring+", " +
                "start_point_addr TEXT "+defaultstring+", "+
                " start_point_lat TEXT "+defaultstring+", " +
                " start_point_lon TEXT "+defaultstring+", "+
                " end_point_name TEXT "+defaultstring+", " +
                "end_point_addr TEXT "+defaultstring+", "+
                " end_point_lat TEXT "+defaultstring+", " +
                " end_point_lon TEXT "+defaultstring+", "+
                " currentlocation_point_addr TEXT "+defaultstring+", " +
                " currentlocation_point_lat TEXT "+defaultstring+", "+
                " currentlocation_point_lon TEXT "+defaultstring+", "+
                " start_point_poiid INTEGER "+ "DEFAULT " + -1 +", "+
                "end_point_poiid INTEGER "+ "DEFAULT " + -1 +", "+
                "start_time TEXT "+defaultstring+", " +
                " endpoint_distance_value INTEGER "+ "DEFAULT " + -1 +", "+
                "endpoint_duration_value INTEGER "+ "DEFAULT " + -1 +", "+
                " endpoint_geometry TEXT "+defaultstring+", " +
                " endpoint_done INTEGER "+ "DEFAULT " + 0 +", " +
                " duration_total_value INTEGER "+ "DEFAULT " + -1 +", "+
                "is_tw_optmization INTEGER "+ "DEFAULT " + 0 +", "+
                "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        db.execSQL(" create table RouteNav (_id integer primary key autoincrement,  " +
                "nav_points TEXT "+defaultstring+", " +
                "idx INTEGER "+ "DEFAULT "+ -1 +","+
                "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        // Photo keeps the image bytes and a thumbnail as BLOB columns in the row itself; change
        // defaults to 1 for new rows.
        db.execSQL(" create table Photo(_id integer primary key autoincrement, " +
                "uid text not null, " +
                "fuid text , poi_id integer, " +
                "author_id integer "+ "DEFAULT " + 0 +", " +
                "change INTEGER "+ "DEFAULT " + 1 +", " +
                "created_at TEXT not null, " +
                " updated_at TEXT not null, "+
                " photo BLOB, " +
                "photoThumb BLOB, " +
                " p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        // RecentSearch and SearchAutocomplete have no p_id, so their rows are not tied to any
        // project.
        db.execSQL(" create table RecentSearch (_id integer primary key autoincrement, " +
                "name text not null,"+
                " desc text not null," +
                "  lat TEXT "+defaultstring+", " +
                " lon TEXT "+defaultstring+", "+
                "type INTEGER "+ "DEFAULT " + -1 +");");
        db.execSQL(" create table SearchAutocomplete (_id integer primary key autoincrement, " +
                "query text not null," +
                " json_text text not null," +
                "  type INTEGER "+ "DEFAULT " + -1 +");");

    }

    /**
     * Leaving this body empty means that opening a database with a higher stored version keeps its
     * tables and data as they are, instead of the base class's default behaviour of throwing.
     */
    @Override public void onDowngrade (SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Applies each version step whose bound is above oldVersion, in ascending order, so a database
     * at version k runs every block with a bound greater than k and ends with the version-34
     * schema. Example: oldVersion 20 skips everything up to the Photo block, then runs the blocks
     * for 21 through 34, creating RecentSearch and SearchAutocomplete and adding the later Marker
     * and RouteData columns. The base class wraps this call in a transaction, so if any statement
     * throws, every step rolls back and the stored version stays at oldVersion. newVersion is not
     * read.
     */
    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
        String defaultstring = "DEFAULT ''";
        // Databases older than version 3 get Figure created here with short_info, additional_data
        // and type already in place, which are the columns that later steps add to existing Figure
        // tables.
        if (oldVersion < 3){
            db.execSQL(" create table Figure (_id integer primary key autoincrement, " +
                    "poi_id integer," +
                    " info_title text not null," +
                    " info_desc text not null," +
                    " short_info TEXT "+defaultstring+","+
                    "latlons text, " +
                    "color_id integer," +
                    " additional_data TEXT "+defaultstring+","+
                    " type INTEGER "+ "DEFAULT " + 1 +", "+
                    " p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        }
        if(oldVersion<4){
            db.execSQL("ALTER TABLE Marker ADD COLUMN short_info TEXT "+defaultstring);
            // The oldVersion >= 3 guard skips this ALTER when Figure was just created above with
            // short_info already present; SQLite rejects adding a column that already exists, and
            // that error would fail the whole upgrade. Example: oldVersion 2 runs the create above
            // and skips this line, while oldVersion 3 runs only this line.
            if (oldVersion >= 3) db.execSQL("ALTER TABLE Figure ADD COLUMN short_info TEXT "+defaultstring);
        }
        if(oldVersion<5){
            db.execSQL(" create table RouteSegment (_id integer primary key autoincrement, poi_id integer, instruction text not null, maneuver text not null," +
                    "distance real, idx integer, " +
                    "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        }
        if(oldVersion<6){
            db.execSQL(" create table Note (_id integer primary key autoincrement, poi_id integer, uid text not null, " +
                    "message TEXT "+defaultstring+",timestamp real, author_id integer "+ "DEFAULT " + 0 +", " +
            		"p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
            
            db.execSQL(" create table Contact (_id integer primary key autoincrement, poi_id integer, uid text not null, " +
            		"message TEXT "+defaultstring+",timestamp real, author_id integer "+ "DEFAULT " + 0 +", " +
                    "name TEXT "+defaultstring+", phone1 TEXT "+defaultstring+"," +
                    "phone2 TEXT "+defaultstring+", email TEXT "+defaultstring+"," +
            		"p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
            
            db.execSQL(" create table Task (_id integer primary key autoincrement, poi_id integer, uid text not null, " +
            		"message TEXT "+defaultstring+",timestamp real, author_id integer "+ "DEFAULT " + 0 +", " +
                    "whenTime real, status integer "+ "DEFAULT " + 0 +", priority integer "+ "DEFAULT " + 0 +", "+
            		"p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
            
            db.execSQL(" create table Event (_id integer primary key autoincrement, poi_id integer, uid text not null, " +
            		"message TEXT "+defaultstring+",timestamp real, author_id integer "+ "DEFAULT " + 0 +", " +
                    "whenTime real, " +
            		"p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        }
        if(oldVersion<7){
            // gid gets the same -1 default as in onCreate, but iconid and flag below get no
            // DEFAULT clause, so existing Groups rows receive null for them. Marker gets its own
            // gid in the same step.
            db.execSQL("ALTER TABLE Groups ADD COLUMN gid INTEGER "+ "DEFAULT " + -1);
            db.execSQL("ALTER TABLE Groups ADD COLUMN iconid INTEGER");
            db.execSQL("ALTER TABLE Groups ADD COLUMN desc TEXT "+defaultstring);
            db.execSQL("ALTER TABLE Groups ADD COLUMN value TEXT "+defaultstring);
            db.execSQL("ALTER TABLE Groups ADD COLUMN flag INTEGER");
            db.execSQL("ALTER TABLE Marker ADD COLUMN gid INTEGER "+ "DEFAULT " + -1);
        }
        if(oldVersion<8){
            db.execSQL("ALTER TABLE Marker ADD COLUMN address TEXT "+defaultstring);
        }
        if(oldVersion<9){
            // Uses the same guard as the version 4 step, because Figure tables created by the
            // version 3 block already have additional_data; the version 10 step below guards type
            // the same way.
            if (oldVersion >= 3) db.execSQL("ALTER TABLE Figure ADD COLUMN additional_data TEXT "+defaultstring);
        }
        if(oldVersion<10){
            if (oldVersion >= 3) db.execSQL("ALTER TABLE Figure ADD COLUMN type INTEGER "+ "DEFAULT " + 1);
        }
        // No steps exist for versions 11 to 13, so a database at version 10 moves straight to this
        // block. Existing Marker rows read '' for both timestamps, whereas onCreate declares these
        // columns NOT NULL with no default.
        if(oldVersion<14){
            db.execSQL("ALTER TABLE Marker ADD COLUMN created_at TEXT "+defaultstring);
            db.execSQL("ALTER TABLE Marker ADD COLUMN updated_at TEXT "+defaultstring);
        }
        if(oldVersion<15){
            db.execSQL("ALTER TABLE Project ADD COLUMN created_at TEXT "+defaultstring);
            db.execSQL("ALTER TABLE Project ADD COLUMN updated_at TEXT "+defaultstring);
            db.execSQL("ALTER TABLE Project ADD COLUMN lat TEXT "+defaultstring);
            db.execSQL("ALTER TABLE Project ADD COLUMN lon TEXT "+defaultstring);
            // Project gets the same location and zoom columns that onCreate declares, with zoom
            // defaulting to the text '15'.
            db.execSQL("ALTER TABLE Project ADD COLUMN zoom TEXT "+"DEFAULT "+"'15'");
        }
        if(oldVersion<16){
            db.execSQL("ALTER TABLE Marker ADD COLUMN route_number INTEGER "+ "DEFAULT " + -1);
            db.execSQL("ALTER TABLE Marker ADD COLUMN route_done_at TEXT "+defaultstring);
            db.execSQL("ALTER TABLE Marker ADD COLUMN route_isDone INTEGER "+ "DEFAULT " + 0);
        }
        if(oldVersion<17){
            db.execSQL(" create table Route (_id integer primary key autoincrement, " +
                    "poi_id integer, "+
                    "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        }
        if(oldVersion<18){
            // RouteData starts here with only its route summary columns. The steps for 22, 23, 26,
            // 27, 32, 33 and 34 add the rest, and they depend on this table existing because they
            // run later in the same call.
            db.execSQL(" create table RouteData (_id integer primary key autoincrement, " +
                    "nav_points TEXT "+defaultstring+", " +
                    "nav_order TEXT "+defaultstring+", "+
                    " distance_text TEXT "+defaultstring+", " +
                    "distance_value INTEGER "+ "DEFAULT " + -1 +", "+
                    " duration_text TEXT "+defaultstring+", " +
                    "duration_value INTEGER "+ "DEFAULT " + -1 +","+
                    "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        }
        if(oldVersion<19){
            db.execSQL(" create table RouteNav (_id integer primary key autoincrement,  " +
                    "nav_points TEXT "+defaultstring+", " +
                    "idx INTEGER "+ "DEFAULT "+ -1 +","+
                    "p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");


        }
        if(oldVersion<20){
            db.execSQL(" create table Photo(_id integer primary key autoincrement, " +
                    "uid text not null, " +
                    "fuid text , poi_id integer, " +
                    "author_id integer "+ "DEFAULT " + 0 +", " +
                    "change INTEGER "+ "DEFAULT " + 1 +", " +
                    "created_at TEXT not null, " +
                     " updated_at TEXT not null, "+
                     " photo BLOB, " +
                     "photoThumb BLOB, " +
                    " p_id INTEGER REFERENCES Project(_id) on UPDATE CASCADE);");
        }
        if (oldVersion < 21){
            db.execSQL(" create table RecentSearch (_id integer primary key autoincrement, " +
                    "name text not null,"+
                    " desc text not null," +
                    "  lat TEXT "+defaultstring+", " +
                    " lon TEXT "+defaultstring+", "+
                    "type INTEGER "+ "DEFAULT " + -1 +");");
        }
        if (oldVersion < 22){
            // Start and end point fields arrive together; text columns default to '' and the two
            // poiid columns to -1.
            db.execSQL("ALTER TABLE RouteData ADD COLUMN start_point_name TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN start_point_addr TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN start_point_lon TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN start_point_lat TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN start_point_poiid INTEGER "+ "DEFAULT " + -1);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN end_point_name TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN end_point_addr TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN end_point_lat TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN end_point_lon TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN end_point_poiid INTEGER "+ "DEFAULT " + -1);
        }
        if (oldVersion < 23){
            db.execSQL("ALTER TABLE Marker ADD COLUMN distance INTEGER "+"DEFAULT "+-1);
            db.execSQL("ALTER TABLE Marker ADD COLUMN whenVisitStart TEXT "+defaultstring);
            db.execSQL("ALTER TABLE Marker ADD COLUMN duration INTEGER "+"DEFAULT "+-1);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN start_time TEXT "+defaultstring);
        }
        if (oldVersion < 24){
            db.execSQL(" create table SearchAutocomplete (_id integer primary key autoincrement, " +
                    "query text not null," +
                    " json_text text not null," +
                    "  type INTEGER "+ "DEFAULT " + -1 +");");
        }
        if (oldVersion < 25){
            db.execSQL("ALTER TABLE Marker ADD COLUMN priority INTEGER "+"DEFAULT 0");
        }
        if (oldVersion < 26){
            db.execSQL("ALTER TABLE RouteData ADD COLUMN currentlocation_point_addr TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN currentlocation_point_lat TEXT "+defaultstring);
            db.execSQL("ALTER TABLE RouteData ADD COLUMN currentlocation_point_lon TEXT "+defaultstring);
        }
        if (oldVersion < 27){
            db.execSQL("ALTER TABLE RouteData ADD COLUMN endpoint_distance_value INTEGER "+"DEFAULT -1");
            db.execSQL("ALTER TABLE RouteData ADD COLUMN endpoint_duration_value INTEGER "+"DEFAULT -1");
        }
        if (oldVersion < 28){
            // Version 28 bakes a number into the DEFAULT clause of service_time_min, so every
            // existing Marker row and every later insert that omits the column gets it. The number
            // 2 is also handed to the preference read as its fallback value.
            int defsample = 2;
            try {
                // The preference is parsed as whole minutes and replaced by 2 when it is out of
                // range. Example: '15' gives DEFAULT 15, '0' or '10000' give 2, and 'abc' makes
                // parseInt throw, which the empty catch absorbs while defsample still holds 2.
                defsample = Integer.parseInt(Preferences.getString(this.context, "preferenceVisitTimeMinutes", Integer.toString(defsample)));
                if(defsample <=0 || defsample >= 9999){
                    defsample = 2;
                }
            }catch (Exception e){

            }
            db.execSQL("ALTER TABLE Marker ADD COLUMN service_time_min INTEGER "+"DEFAULT " + defsample);
            // Project.is_import arrives in the same step with a default of 0, matching onCreate.
            db.execSQL("ALTER TABLE Project ADD COLUMN is_import INTEGER "+"DEFAULT 0");
        }
        if (oldVersion < 29){
            // Both time window bounds default to 0, as they do in onCreate, so migrated rows and
            // fresh rows start out alike.
            db.execSQL("ALTER TABLE Marker ADD COLUMN time_window_start INTEGER "+"DEFAULT 0 ");
            db.execSQL("ALTER TABLE Marker ADD COLUMN time_window_end INTEGER "+"DEFAULT 0 ");
        }
        if (oldVersion < 30){
            db.execSQL("ALTER TABLE Marker ADD COLUMN arrival INTEGER "+"DEFAULT 0");
        }
        if (oldVersion < 31){
            db.execSQL("ALTER TABLE Marker ADD COLUMN waiting_time INTEGER "+"DEFAULT 0");
        }
        if (oldVersion < 32){
            // duration_total_value gets -1 and is_tw_optmization gets 0, the same defaults that
            // onCreate gives these two columns.
            db.execSQL("ALTER TABLE RouteData ADD COLUMN duration_total_value INTEGER "+"DEFAULT -1");
            db.execSQL("ALTER TABLE RouteData ADD COLUMN is_tw_optmization INTEGER "+"DEFAULT 0");
        }
        if (oldVersion < 33){
            // Version 33 adds a geometry text column to both RouteData (endpoint_geometry) and
            // Marker (geometry), each defaulting to ''.
            db.execSQL("ALTER TABLE RouteData ADD COLUMN endpoint_geometry TEXT "+defaultstring);
            db.execSQL("ALTER TABLE Marker ADD COLUMN geometry TEXT "+defaultstring);
        }
        if (oldVersion < 34){
            // This is the last step and matches the version passed in the constructor. A new
            // schema change needs a block bounded by 35 here, a raised constructor version and the
            // same column in onCreate.
            db.execSQL("ALTER TABLE RouteData ADD COLUMN endpoint_done INTEGER "+"DEFAULT 0");
        }
    }
}
