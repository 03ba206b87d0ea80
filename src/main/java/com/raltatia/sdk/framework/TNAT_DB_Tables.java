/*
 * Defines the names of the SDK's SQLite tables and the CREATE TABLE statements for them, and
 * creates tables from the values of TNAT_DBTABLE_ENUM. Every statement uses CREATE TABLE IF NOT
 * EXISTS, adds an autoincrement _id key and declares every other column NOT NULL, so running them
 * against an existing database only fills in absent tables and never changes the columns of ones
 * already there. createTables walks the enum in declared order and hands each name and statement
 * to createTable. createTable reports a failure by recording the table and stack trace in two
 * static fields, which createTables clears first and then checks once at the end.
 */
package com.raltatia.sdk.framework;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

/**
 * Holding common values for database tables.
 *
 */
class TNAT_DB_Tables {
	
	final static String TAG = "TNAT_DB_Tables";
	
	//Tables names in the DB schema
	final static String DATABASE_NAME = "TNData";
	/**
	 * The name fields are not final, yet each create statement below concatenates its name once,
	 * when the class initializes. Assigning a new name later would leave the statement still
	 * creating the old name, while hardUpdateOldTables, which reads these fields at call time,
	 * would drop the new one.
	 */
	static String DATABASE_TABLE_DEVICE = "Device";
	static String DATABASE_TABLE_CONNECTION = "Connection";
	/**
	 * The QoS statement mixes DOUBLE columns, which SQLite stores with REAL affinity, with INTEGER
	 * and TEXT ones. Because every column in every statement here is NOT NULL with no default,
	 * SQLite rejects any insert that leaves out a column or passes null for it.
	 */
	static String DATABASE_TABLE_QOS = "QoS";
	static String DATABASE_TABLE_VIDEO = "VTable";
	static String DATABASE_TABLE_VIDEO_ABR = "VTableABR";

	static String DATABASE_TABLE_WIFI = "WifiVisibility";
	static String DATABASE_TABLE_SECONDARY_CELL_INFO = "SCI";
	
	/**
	 * Android's SQLite helper creates this table itself to hold the database locale; it is not
	 * among the tables hardUpdateOldTables drops.
	 */
	static String DATABASE_TABLE_META_DATA = "android_metadata";
	/**
	 * SQLite creates and maintains this table for AUTOINCREMENT keys. Since every create statement
	 * here uses autoincrement, it appears as soon as the first of them runs, and
	 * hardUpdateOldTables leaves it in place.
	 */
	static String DATABASE_TABLE_SQLITE_SEQUENCE = "sqlite_sequence";

	//DB CREATE STATEMENT FOR DEVICE TABLE
	final static String DATABASE_CREATE_DEVICE = 
			"CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_DEVICE + 
			" (_id INTEGER PRIMARY KEY autoincrement, " +
			"UID TEXT not null, D0 TEXT not null, D1 TEXT not null, "
			+ "D3 TEXT not null, T7 TEXT not null, T8 INTEGER not null, "
			+ "T9 INTEGER not null, CD INTEGER not null, "
			+ "TD10 TEXT not null, TD11 INTEGER not null, TD12 INTEGER not null, "
			+ "TD13 TEXT not null, TD14 TEXT not null, TD16 TEXT not null, "
			+ "TD17 TEXT not null, TD18 TEXT not null, TD19 TEXT not null, "
			+ "TD20 TEXT not null, TD21 INTEGER not null, TD22 TEXT not null, "
			+ "TD23 INTEGER not null, TD24 TEXT not null, TD25 INTEGER not null, "
			+ "TD26 TEXT not null, TD27 TEXT not null, TD28 TEXT not null, "
			+ "TD29 INTEGER not null, TD30 INTEGER not null, TD31 INTEGER not null, "
			+ "TD32 TEXT not null, TD33 INTEGER not null, TD34 TEXT not null, "
			+ "TD35 TEXT not null, TD36 TEXT not null, TD37 INTEGER not null, "
			+ "TD38 INTEGER not null, TD39 TEXT not null, TD40 TEXT not null, "
			+ "TD41 TEXT not null, TD42 TEXT not null, TD43 INTEGER not null, "
			+ "TD44 INTEGER not null, TD45 TEXT not null, TD46 TEXT not null, "
			+ "TD47 TEXT not null, TD48 TEXT not null, TD49 TEXT not null, "
			+ "TD50 TEXT not null, TD51 INTEGER not null, TD52 INTEGER not null, " 
			+ "TD53 INTEGER not null, TD54 TEXT not null"
			+" )";

	//DB CREATE STATEMENT FOR CONNECTION TABLE
    final static String DATABASE_CREATE_CONNECTION =
    		"CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_CONNECTION +
            " (_id INTEGER PRIMARY KEY autoincrement, " +
            "C0 INTEGER not null, C1 INTEGER not null, C3 TEXT not null, "
            + "C4 INTEGER not null, C5 INTEGER not null, C6 INTEGER not null, "
            + "C7 INTEGER not null, C8 TEXT not null, C9 TEXT not null, "
            + "T11 INTEGER not null, T12 INTEGER not null, "
            + "TC15 TEXT not null, TC16 TEXT not null, TC17 INTEGER not null, "
            + "TC18 INTEGER not null, TC19 INTEGER not null, "
            + "TC20 INTEGER not null, TC21 INTEGER not null, TC22 INTEGER not null, "
            + "TC23 INTEGER not null, TC24 INTEGER not null, TC25 TEXT not null, TC26 TEXT not null, TC27 INTEGER not null, "
            + "TC28 INTEGER not null, TC29 INTEGER not null, TC30 TEXT not null, TC31 TEXT not null, "
            + "TC32 INTEGER not null, TC33 TEXT not null, "
            + "TC34 TEXT not null, TC35 TEXT not null, TC36 INTEGER not null, "
            + "TC37 TEXT not null, "
            + "TC38 INTEGER not null, TC39 INTEGER not null, " 
            + "TC40 INTEGER not null, TC41 INTEGER not null, TC42 TEXT not null, TC43 INTEGER not null"
            + " )";
    
    //DB CREATE STATEMENT FOR QOS TABLE
    final static String DATABASE_CREATE_QOS =
    		"CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_QOS +
            " (_id INTEGER PRIMARY KEY autoincrement, " +
            "CID INTEGER not null, Q0 INTEGER not null, Q1 DOUBLE not null, "
            + "Q2 DOUBLE not null, Q3 TEXT not null, Q4 DOUBLE not null, "
            + "Q5 INTEGER not null, Q6 TEXT not null, "
            + "T1 TEXT not null, T2 TEXT not null, T3 INTEGER not null, T4 INTEGER not null, "
            + "T5 INTEGER not null, T6 INTEGER not null, T10 TEXT not null, "
            + "CD INTEGER not null, TQ11 TEXT not null, TQ13 INTEGER not null, "
            + "TQ14 DOUBLE not null, TQ15 DOUBLE not null, TQ16 INTEGER not null, "
            + "TQ17 INTEGER not null, TQ18 INTEGER not null, TQ19 INTEGER not null, "
            + "TQ20 INTEGER not null, TQ21 INTEGER not null, TQ22 INTEGER not null, "
            + "TQ23 INTEGER not null, TQ24 INTEGER not null, TQ25 INTEGER not null, " 
            + "TQ26 INTEGER not null, TQ27 INTEGER not null, TQ28 INTEGER not null, "
            + "TQ29 TEXT not null, TQ30 TEXT not null, TQ31 TEXT not null, "
            + "TQ32 INTEGER not null, TQ33 INTEGER not null, TQ34 TEXT not null, TQ35 INTEGER not null, "
            + "TQ36 INTEGER not null, TQ37 INTEGER not null, TQ38 INTEGER not null, TQ39 INTEGER not null, "
            + "TQ40 INTEGER not null, TQ41 TEXT not null, TQ42 INTEGER not null, TQ43 INTEGER not null, "
            + "TQ44 INTEGER not null, TQ45 INTEGER not null, TQ46 INTEGER not null, TQ47 INTEGER not null, "
            + "TQ48 TEXT not null, TQ49 TEXT not null, TQ50 TEXT not null, TQ51 TEXT not null, TQ52 INTEGER not null, "
            + "TQ53 INTEGER not null, TQ54 INTEGER not null, TQ55 TEXT not null, TQ56 INTEGER not null, "
            + "TQ57 INTEGER not null, TQ58 INTEGER not null, TQ59 INTEGER not null, TQ60 INTEGER not null, "
            + "TQ61 INTEGER not null, TQ62 INTEGER not null, TQ63 INTEGER not null, TQ64 INTEGER not null, "
            + "TQ65 INTEGER not null, TQ66 INTEGER not null, TQ67 INTEGER not null, TQ68 INTEGER not null, "
            + "TQ69 INTEGER not null, TQ70 INTEGER not null, TQ71 INTEGER not null, TQ72 INTEGER not null, "
            + "TQ73 INTEGER not null, TQ74 INTEGER not null, TQ75 INTEGER not null, TQ76 INTEGER not null, "
            + "TQ77 INTEGER not null, TQ78 INTEGER not null, TQ79 INTEGER not null, TQ80 INTEGER not null, "
            + "TQ81 DOUBLE not null, TQ82 INTEGER not null, TQ83 TEXT not null, TQ84 INTEGER not null, TQ85 INTEGER not null, "
            + "TQ86 INTEGER not null, TQ87 INTEGER not null, TQ88 TEXT not null, TQ89 TEXT not null, TQ90 TEXT not null, TQ91 INTEGER not null, "
            + "TQ92 DOUBLE not null, TQ93 DOUBLE not null, TQ94 TEXT not null, TQ95 INTEGER not null, TQ96 INTEGER not null, "
            + "TQ97 TEXT not null, TQ98 INTEGER not null, TQ99 INTEGER not null, TQ100 INTEGER not null, TQ101 INTEGER not null, "
            + "TQ102 INTEGER not null, TQ103 TEXT not null, TQ104 TEXT not null, TQ105 TEXT not null, TQ106 INTEGER not null, "
            + "TQ107 INTEGER not null, TQ108 INTEGER not null, TQ109 INTEGER not null, TQ110 TEXT not null, TQ111 INTEGER not null, "
            + "TQ112 INTEGER not null, TQ113 INTEGER not null, TQ114 INTEGER not null, TQ115 INTEGER not null, TQ116 INTEGER not null, "
            + "TQ117 TEXT not null, TQ118 TEXT not null,"
            + "TQ119 TEXT not null, TQ120 TEXT not null, TQ121 TEXT not null, TQ122 INTEGER not null, TQ123 INTEGER not null, "
            + "TQ124 INTEGER not null, TQ125 INTEGER not null, TQ126 TEXT not null, TQ127 TEXT not null, TQ128 TEXT not null, "
            + "TQ129 INTEGER not null, TQ130 INTEGER not null, TQ131 INTEGER not null, TQ132 INTEGER not null, TQ133 INTEGER not null, "
            + "TQ134 TEXT not null, TQ135 TEXT not null, TQ136 INTEGER not null, TQ137 INTEGER not null, "
            + "TQ138 TEXT not null, TQ139 TEXT not null, TQ140 TEXT not null"
            + " )";

    //DB CREATE STATEMENT FOR WIFI TABLE
    final static String DATABASE_CREATE_WIFI =
    		"CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_WIFI +
            " (_id INTEGER PRIMARY KEY autoincrement, " +
            "TIMESTAMP INTEGER not null, BSSID TEXT not null, SSID TEXT not null, "
            + "RSSI INTEGER not null, FREQUENCY INTEGER not null, LOCATION TEXT not null, "
            + "CAPABILITIES TEXT not null, TWV1 INTEGER not null, TWV2 INTEGER not null, "
            + "TWV3 INTEGER not null, "
            + "TWV4 INTEGER not null, TWV5 TEXT not null"
            + " )";
    
  //DB CREATE STATEMENT FOR TTQoSVideoResult TABLE
    final static String DATABASE_CREATE_VIDEO_ABR =
    		"CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_VIDEO_ABR +
            " (_id INTEGER PRIMARY KEY autoincrement, " +
            "TVA0 INTEGER not null, TVA1 INTEGER not null, TVA2 INTEGER not null, TVA3 INTEGER not null, TVA4 TEXT not null, TVA5 INTEGER not null, TVA6 DOUBLE not null, "
            + "TVA7 INTEGER not null, TVA8 INTEGER not null, TVA9 INTEGER not null, TVA10 INTEGER not null, TVA11 INTEGER not null, TVA12 INTEGER not null, "
            + "TVA13 TEXT not null, TVA14 TEXT not null, TVA15 TEXT not null, TVA16 INTEGER not null, TVA17 INTEGER not null, TVA18 INTEGER not null, "
            + "TVA19 TEXT not null, TVA20 INTEGER not null, TVA21 INTEGER not null, TVA22 INTEGER not null, "
            + "TVA23 INTEGER not null, TVA24 INTEGER not null, TVA25 INTEGER not null, TVA26 INTEGER not null, TVA27 TEXT not null"
            + " )";
    
    //DB CREATE STATEMENT FOR TTQoSVideoResult TABLE
    final static String DATABASE_CREATE_VIDEO =
    		"CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_VIDEO +
            " (_id INTEGER PRIMARY KEY autoincrement, " +
            "QoSIDStart INTEGER not null, QoSIDEnd INTEGER not null, TV0 INTEGER not null, TV1 INTEGER not null, TV2 INTEGER not null, TV3 INTEGER not null, TV4 INTEGER not null, TV5 INTEGER not null, "
            + "TV6 INTEGER not null, TV7 INTEGER not null, TV8 INTEGER not null, TV9 INTEGER not null, TV10 INTEGER not null, TV11 TEXT not null, TV12 DOUBLE not null, "
            + "TV13 TEXT not null, TV14 TEXT not null, TV15 TEXT not null, TV16 INTEGER not null,TV17 INTEGER not null,TV18 INTEGER not null,"
            + "TV19 INTEGER not null,TV20 INTEGER not null,TV21 INTEGER not null,TV22 INTEGER not null,TV23 INTEGER not null"
            + ")";

    //DB CREATE STATEMENT FOR SECONDARY CELLINFO TABLE
    final static String DATABASE_CREATE_SECONDARY_CELL_INFO =
    		"CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_SECONDARY_CELL_INFO +
    		" (_id INTEGER PRIMARY KEY autoincrement, " +
            "CV0 INTEGER not null, CV1 INTEGER not null, CV2 INTEGER not null, CV3 INTEGER not null, CV4 INTEGER not null, CV5 TEXT not null, CV6 TEXT not null, "
            + "CV7 INTEGER not null, CV8 INTEGER not null, CV9 INTEGER not null, CV10 INTEGER not null, CV11 INTEGER not null, CV12 INTEGER not null, "
            + "CV13 INTEGER not null, CV14 INTEGER not null, CV15 INTEGER not null, CV16 INTEGER not null, CV17 INTEGER not null, CV18 INTEGER not null, "
            + "CV19 INTEGER not null, CV20 INTEGER not null, CV21 INTEGER not null, CV22 INTEGER not null, CV23 INTEGER not null, CV24 INTEGER not null, "
            + "CV25 INTEGER not null, CV26 INTEGER not null, CV27 INTEGER not null, CV28 INTEGER not null, CV29 INTEGER not null, CV30 INTEGER not null, "
            + "CV31 INTEGER not null, CV32 TEXT not null, CV33 TEXT not null, CV34 INTEGER not null, CV35 INTEGER not null, CV36 INTEGER not null, CV37 TEXT not null, "
            + "CV38 INTEGER not null, CV39 INTEGER not null, CV40 TEXT not null, CV41 INTEGER not null"
            + " )";
    
	//Public utility methods

    private static String errorTable;
	/**
	 * Shared by createTable and createTables: errorTable holds the name of the table whose
	 * statement failed, and this field holds that exception's stack trace. Each failure overwrites
	 * both, so after a createTables run only the last failing table is reported.
	 */
	private static StackTraceElement[] stack;
    
    /**
     * Create a table in the DB
     * of this application.
     * 
     * @param db_Instance
     */
	public static boolean createTable(final SQLiteDatabase db_Instance, 
			String tableName, String tableCreateStatement)
	{
		// Every exception thrown by execSQL is caught here, so a failure never propagates. Callers
		// learn of it only through the false return or the two static fields.
		try
		{
			// Because the statements use IF NOT EXISTS, running one for a table that already
			// exists succeeds and returns true without touching that table's columns or rows.
			db_Instance.execSQL(tableCreateStatement);
			return true;
		}
		catch(Exception e)
		{
			// The fields are recorded here for createTables to read after its loop. A direct
			// caller such as checkTableExistsAndCreate also leaves them set until the next
			// createTables run clears them.
			TNAT_DB_Tables.errorTable = tableName;
            TNAT_DB_Tables.stack = e.getStackTrace();
			// Only a debug line is written here; the error-level entry with the stack trace comes
			// from createTables.
			TNAT_SDK_Logger.d(TAG, "Error Creating table: " + TNAT_DB_Tables.errorTable);
		}
		// Reached only when the catch block ran.
		return false;
	}
	
	    /**
     * Create standard Tables in the  DB
     * of this application if not exist.
     * 
     * @param db_Instance
     */
	public static void createTables(final SQLiteDatabase db_Instance)
	{
		TNAT_SDK_Logger.i(TAG, "Creating DB Tables");
		// Both fields are cleared first, so a failure left over from an earlier createTable call,
		// including one made through checkTableExistsAndCreate, is not reported again for this
		// run.
		errorTable = null;
		stack = null;
		// A failing table does not stop the loop, so every later table in the enum is still
		// attempted. The boolean each createTable call returns is ignored here, and failures are
		// detected only through errorTable.
		for(TNAT_DBTABLE_ENUM tableToCreate: TNAT_DBTABLE_ENUM.values())
		{
			createTable(db_Instance, tableToCreate.getTableName(), 
					tableToCreate.getQuery());
		}
		// A non-null name means at least one table failed during this loop. If two tables fail,
		// only the later one in enum order and its stack trace are logged.
		if(errorTable != null)
		{
			TNAT_SDK_Logger.e(TAG, "Error Creating table: " 
				+ errorTable, Arrays.toString(stack));
		}
	}

	/**
	 * The class holds no instance state; every field and method is static, so an instance adds
	 * nothing.
	 */
	public TNAT_DB_Tables() {}
}
