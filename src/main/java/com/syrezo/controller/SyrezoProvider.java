/*
 * Serves two SQLite tables, chipbreakers and grades, plus a raw-SQL query path to content
 * resolvers under one authority, mapping each URI to a table through a UriMatcher. When the
 * provider is created, the nested helper first lets SQLite create or version the file. It then
 * overwrites that file with a bundled asset of the same name on first run, and again whenever the
 * stored version is below DATABASE_VERSION. After that setup, insert, delete, update and query
 * work through the helper's getReadableDatabase or getWritableDatabase handles. The URI matcher
 * and projection maps are static, filled once at class load.
 */
package com.syrezo.controller;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.syrezo.data.ChipBreakerNode;
import com.syrezo.data.GradeNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class SyrezoProvider extends ContentProvider {
	/**
	 * The matcher below recognises only URIs with exactly this authority followed by one of the
	 * three path strings.
	 */
	public static final String AUTHORITY = "com.syrezo.controller.SyrezoProvider";
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade fire for a file stamped with a lower
     * version, which leads createDataBase to overwrite that file with the bundled asset.
     */
    private static final int DATABASE_VERSION = 11;
    private static final String CHIP_BREAKER_TABLE_NAME = "chipbreakers";
    private static final String GRADE_TABLE_NAME = "grades";
    private static final String CUSTOMQUERY_STR = "customquery";
    /**
     * Serves both as the on-disk file name and as the asset name copied from, so renaming it
     * changes both.
     */
    private static final String DATABASE_NAME = "syrezo.db";
    /**
     * Absolute path of the database file, filled in by the DBHelper constructor before any probe,
     * copy or open reads it.
     */
    private static String DB_PATH = "";
    
    /**
     * Match codes returned by sUriMatcher; any other URI yields UriMatcher.NO_MATCH and is
     * rejected by delete, insert and update.
     */
    private static final int CHIP_BREAKER = 1;
    private static final int GRADE = 2;
    private static final int CUSTOM_QUERY = 3;
   
    private static final UriMatcher sUriMatcher;
	
    /**
     * Identity maps from column name to column name, applied only when a query passes a null
     * projection.
     */
    private static HashMap<String, String> chipbreakerProjectionMap;
    private static HashMap<String, String> gradeProjectionMap;
    
    private DBHelper mOpenHelper;

    /**
     *
     * This class helps open, create, and upgrade the database file.
     */
	private static class DBHelper extends SQLiteOpenHelper {
		private Context context;
	    /**
	     * Reassigned by every openDataBase call, replacing the previous reference.
	     */
	    private SQLiteDatabase dataBase;
	    /** Set by onUpgrade; createDataBase replaces the file once the helper has closed it. */
	    private boolean upgraded;
	    /**
	     * DB_PATH must be set before createDataBase, because checkDataBase, copyDataBase and
	     * openDataBase all read it; only IOException is caught, so a failed setup is printed and
	     * the provider still starts.
	     */
	    DBHelper(Context argContext) {
            super(argContext, DATABASE_NAME, null, DATABASE_VERSION);
            context = argContext;
            DB_PATH = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
            try {
    	    	this.createDataBase();
    	        this.openDataBase();
    	    	} catch (IOException e) {
    	    	e.printStackTrace();
    	    }
            
        }
        /**
         * Runs when SQLite finds the file at version 0, as with a newly created one; the empty
         * tables made here remain only if the asset copy that follows on a first run cannot open
         * the asset.
         */
        @Override
        public void onCreate(SQLiteDatabase argDB) {
        	String sql;
        	sql = "CREATE TABLE IF NOT EXISTS " + CHIP_BREAKER_TABLE_NAME + " (";
        	sql += " id INTEGER PRIMARY KEY AUTOINCREMENT,";
        	sql += " brand text,";
        	sql += " workingarea text,";
        	sql += " chipbreakertitle text,";
        	sql += " cut text,";
        	sql += " pnormal text,";
        	sql += " plighter text,";
        	sql += " pheavier text,";
        	sql += " mnormal text,";
        	sql += " mlighter text,";
        	sql += " mheavier text,";
        	sql += " knormal text,";
        	sql += " klighter text,";
        	sql += " kheavier text,";
        	sql += " nnormal text,";
        	sql += " nlighter text,";
        	sql += " nheavier text,";
        	sql += " snormal text,";
        	sql += " slighter text,";
        	sql += " sheavier text,";
        	sql += " hnormal text,";
        	sql += " hlighter text,";
        	sql += " hheavier text,";
        	sql += " rsstitle text";
        	sql += " );";
            argDB.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS " + GRADE_TABLE_NAME + " (";
            sql += " id INTEGER PRIMARY KEY AUTOINCREMENT,";              
            sql += " brand text,";
            sql += " workingarea text,";
            sql += " gradetitle text,";
            sql += " process text,";
            sql += " thickness text,";
            sql += " gradegroup text,";
            sql += " coating text,";
            sql += " substrate text,";
            sql += " pisolow text,";
            sql += " pisorec text,";
            sql += " pisohig text,";
            sql += " misolow text,";
            sql += " misorec text,";
            sql += " misohig text,";
            sql += " kisolow text,";
            sql += " kisorec text,";
            sql += " kisohig text,";
            sql += " nisolow text,";
            sql += " nisorec text,";
            sql += " nisohig text,";
            sql += " sisolow text,";
            sql += " sisorec text,";
            sql += " sisohig text,";
            sql += " hisolow text,";
            sql += " hisorec text,";
            sql += " hisohig text,";
            sql += " pnormal text,";
            sql += " pwearresistance text,";
            sql += " ptougher text,";
            sql += " mnormal text,";
            sql += " mwearresistance text,";
            sql += " mtougher text,";
            sql += " knormal text,";
            sql += " kwearresistance text,";
            sql += " ktougher text,";
            sql += " nnormal text,";
            sql += " nwearresistance text,";
            sql += " ntougher text,";
            sql += " snormal text,";
            sql += " swearresistance text,";
            sql += " stougher text,";
            sql += " hnormal text,";
            sql += " hwearresistance text,";
            sql += " htougher text";
            sql += " );";
            argDB.execSQL(sql);
       }

       /**
        * Runs inside getReadableDatabase when the file's version is below DATABASE_VERSION; for
        * example, a file at 10 opened with 11 sets upgraded, and createDataBase then calls
        * replaceDB.
        */
       @Override
       public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	   if (newVersion > oldVersion) {
    		   // The file stays while the helper holds it open; createDataBase replaces it after.
    		   upgraded = true;
           }
       }

       /**
        * Overwrites an existing file with the bundled asset, then reopens it read-write and stamps
        * DATABASE_VERSION, so the next helper open finds no pending upgrade even though the copied
        * file carries whatever version was stored in the asset.
        */
       private void replaceDB() {
    	   File dbFile = new File(DB_PATH);
    	   if (dbFile.exists()) {
    		   // copyDataBase overwrites the file, and leaves it as it is when no database ships.
   	    	try {
				this.copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	   }
    	   this.openDataBase();
    	   dataBase.setVersion(DATABASE_VERSION);
    	   // The constructor opens its own handle next, so this one is released here.
    	   dataBase.close();
        }
       
       
       
       /**
        * Probes for a readable file, lets the helper open it once (creating it through onCreate or
        * flagging an upgrade through onUpgrade), closes that handle, then copies from assets. For
        * example, a first install gives dbExist false, onCreate builds empty tables and
        * copyDataBase replaces them; an existing version-10 file gives dbExist true and upgraded
        * true, so only replaceDB copies.
        */
       public void createDataBase() throws IOException{
       	 
       		// Must run before getReadableDatabase below, which would create the file and make this
       		// probe pass.
       		boolean dbExist = checkDataBase();
     	
               // Creates an empty database in the default system path so it can be overwritten with the bundled one
               SQLiteDatabase database = this.getReadableDatabase();
               database.close();
               // At most one of the two copies below runs: a fresh file goes through onCreate, not
               // onUpgrade, so upgraded stays false, while an existing file makes dbExist true.
               if (upgraded) {
            	   replaceDB();
               }
     		   // The asset is opened before the output file, so if it cannot be opened nothing is
     		   // written, the empty tables from onCreate remain, and the failure is only logged.
     		   if(!dbExist) {
     		    		try {
     		    			this.copyDataBase();
     		    		   } catch (IOException e) {
     		    	        	Log.d("Ex in copying database:", e.toString());
     		    	       }
     		        }  
       }
       
       /**
        * Check if the database already exist to avoid re-copying the file each time you open the application.
        * @return true if it exists, false if it doesn't
        */
       private boolean checkDataBase(){
     	 
     	   SQLiteDatabase checkDB = null;
     	 
     	   try{
     	       String myPath = DB_PATH;
     	       // Opening read-only throws when the file is absent or unreadable, and that failure
     	       // is what makes this method return false.
     	       checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
     	 
     	   }catch(Exception e){
     	 		Log.d("Ex in opening database:", e.toString());
     	   }
     	 
     	   // The probe handle is closed at once so it does not stay open beside the helper's
     	   // connection; close errors are ignored because only the open result matters.
     	   if(checkDB != null) {
     	 	   try {
     	       		checkDB.close();
     	 	   } catch (Exception e) {
     	 		   
     	 	   }		   
     	   }
     	 
     	   return checkDB != null;
       }
       
       /**
        * Copies the database from the local assets-folder to the just created empty database in the
        * system folder, from where it can be accessed and handled.
        * This is done by transferring bytestream.
        * */
       private void copyDataBase() throws IOException{

           //Open your local db as the input stream
           InputStream myInput = context.getAssets().open(DATABASE_NAME);

           // Path to the just created empty db
           String outFileName = DB_PATH;

           //Open the empty db as the output stream
           OutputStream myOutput = new FileOutputStream(outFileName);

           //transfer bytes from the inputfile to the outputfile
           byte[] buffer = new byte[1024];
           int length;
           // read returns -1 at end of stream, ending the loop, and each pass writes only the
           // bytes actually read, which may be fewer than 1024.
           while ((length = myInput.read(buffer))>0){
               myOutput.write(buffer, 0, length);
           }

           //Close the streams
           myOutput.flush();
           // The output is flushed and closed before anything reopens the file with SQLite.
           myOutput.close();
           myInput.close();

       }

       /**
        * Opens DB_PATH directly rather than through the helper, so no onCreate or onUpgrade runs;
        * SQLiteException is thrown when the file cannot be opened.
        */
       public void openDataBase() throws SQLException {
     	
     	   //Open the database
     	   dataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
       
       }      
       
    }

	static {
		// Paths must match exactly, with no id segment, so a URI with a row id appended matches
		// none of these.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, CHIP_BREAKER_TABLE_NAME, CHIP_BREAKER);
		sUriMatcher.addURI(AUTHORITY, GRADE_TABLE_NAME, GRADE);
		sUriMatcher.addURI(AUTHORITY, CUSTOMQUERY_STR, CUSTOM_QUERY);
		                                      
		// Each key maps to the same name, so selecting through the map returns columns unrenamed;
		// the keys follow the chipbreakers columns that onCreate defines.
		chipbreakerProjectionMap = new HashMap<String, String>();
		chipbreakerProjectionMap.put("id", "id");  
		chipbreakerProjectionMap.put("brand", "brand");  
		chipbreakerProjectionMap.put("workingarea", "workingarea");  
		chipbreakerProjectionMap.put("chipbreakertitle", "chipbreakertitle");  
		chipbreakerProjectionMap.put("cut", "cut");  
		chipbreakerProjectionMap.put("pnormal", "pnormal");  
		chipbreakerProjectionMap.put("plighter", "plighter");  
		chipbreakerProjectionMap.put("pheavier", "pheavier");  
		chipbreakerProjectionMap.put("mnormal", "mnormal");  
		chipbreakerProjectionMap.put("mlighter", "mlighter");  
		chipbreakerProjectionMap.put("mheavier", "mheavier");  
		chipbreakerProjectionMap.put("knormal", "knormal");  
		chipbreakerProjectionMap.put("klighter", "klighter");  
		chipbreakerProjectionMap.put("kheavier", "kheavier");  
		chipbreakerProjectionMap.put("nnormal", "nnormal");  
		chipbreakerProjectionMap.put("nlighter", "nlighter");  
		chipbreakerProjectionMap.put("nheavier", "nheavier");  
		chipbreakerProjectionMap.put("snormal", "snormal");  
		chipbreakerProjectionMap.put("slighter", "slighter");  
		chipbreakerProjectionMap.put("sheavier", "sheavier");  
		chipbreakerProjectionMap.put("hnormal", "hnormal");  
		chipbreakerProjectionMap.put("hlighter", "hlighter");  
		chipbreakerProjectionMap.put("hheavier", "hheavier");  
		chipbreakerProjectionMap.put("rsstitle", "rsstitle");  
    
		// Same identity mapping for the grades columns; a column left out here would also be left
		// out of null-projection queries.
		gradeProjectionMap = new HashMap<String, String>();
		gradeProjectionMap.put("id", "id");             
		gradeProjectionMap.put("brand", "brand");                 
		gradeProjectionMap.put("workingarea", "workingarea");               
		gradeProjectionMap.put("gradetitle", "gradetitle");                
		gradeProjectionMap.put("process", "process");                
		gradeProjectionMap.put("thickness", "thickness");                
		gradeProjectionMap.put("gradegroup", "gradegroup");               
		gradeProjectionMap.put("coating", "coating");                
		gradeProjectionMap.put("substrate", "substrate");               
		gradeProjectionMap.put("pisolow", "pisolow");                
		gradeProjectionMap.put("pisorec", "pisorec");                
		gradeProjectionMap.put("pisohig", "pisohig");               
		gradeProjectionMap.put("misolow", "misolow");                
		gradeProjectionMap.put("misorec", "misorec");                
		gradeProjectionMap.put("misohig", "misohig");                 
		gradeProjectionMap.put("kisolow", "kisolow");            
		gradeProjectionMap.put("kisorec", "kisorec");               
		gradeProjectionMap.put("kisohig", "kisohig");               
		gradeProjectionMap.put("nisolow", "nisolow");               
		gradeProjectionMap.put("nisorec", "nisorec");                  
		gradeProjectionMap.put("nisohig", "nisohig");               
		gradeProjectionMap.put("sisolow", "sisolow");                  
		gradeProjectionMap.put("sisorec", "sisorec");               
		gradeProjectionMap.put("sisohig", "sisohig");              
		gradeProjectionMap.put("hisolow", "hisolow");                 
		gradeProjectionMap.put("hisorec", "hisorec");                 
		gradeProjectionMap.put("hisohig", "hisohig");               
		gradeProjectionMap.put("pnormal", "pnormal");             
		gradeProjectionMap.put("pwearresistance", "pwearresistance");             
		gradeProjectionMap.put("ptougher", "ptougher");             
		gradeProjectionMap.put("mnormal", "mnormal");             
		gradeProjectionMap.put("mwearresistance", "mwearresistance");             
		gradeProjectionMap.put("mtougher", "mtougher");             
		gradeProjectionMap.put("knormal", "knormal");              
		gradeProjectionMap.put("kwearresistance", "kwearresistance");              
		gradeProjectionMap.put("ktougher", "ktougher");              
		gradeProjectionMap.put("nnormal", "nnormal");                
		gradeProjectionMap.put("nwearresistance", "nwearresistance");                
		gradeProjectionMap.put("ntougher", "ntougher");                 
		gradeProjectionMap.put("snormal", "snormal");                 
		gradeProjectionMap.put("swearresistance", "swearresistance");                   
		gradeProjectionMap.put("stougher", "stougher");               
		gradeProjectionMap.put("hnormal", "hnormal");               
		gradeProjectionMap.put("hwearresistance", "hwearresistance");               
		gradeProjectionMap.put("htougher", "htougher");               
	}
 
	@Override
	public boolean onCreate() {
		// Building the helper copies or replaces the database file synchronously inside onCreate,
		// and true is returned even when that copy failed.
		mOpenHelper = new DBHelper(getContext());
		return true;
	}
	
	@Override
    public int delete(Uri argUri, String argWhere, String[] argWhereArgs) {

    	// The where clause and args go straight to SQLiteDatabase.delete, so a null where removes
    	// every row of the matched table.
    	SQLiteDatabase sqLiteDatabase = mOpenHelper.getWritableDatabase();
        int uriType = sUriMatcher.match(argUri);
        int deletedRows;
        switch (uriType) {
            case CHIP_BREAKER:
            	deletedRows = sqLiteDatabase.delete(CHIP_BREAKER_TABLE_NAME , argWhere, argWhereArgs);
                break;
            case GRADE:
            	deletedRows = sqLiteDatabase.delete(GRADE_TABLE_NAME, argWhere, argWhereArgs);
                break;
            // The custom-query path is rejected here along with any unmatched URI.
            default:
                throw new IllegalArgumentException("Unknown URI " + argUri);
            }
        return deletedRows;
    }
    @Override
    public String getType(Uri uri) {
        // Only the two table paths have a MIME type; the custom-query path and unmatched URIs get
        // null.
        switch (sUriMatcher.match(uri)) {
            case CHIP_BREAKER:
             	return "vnd.android.cursor.dir/vnd.syrezo.chipbreakers";
            case GRADE:
              	return "vnd.android.cursor.dir/vnd.syrezo.grade";
              	
            	}
            return null;
        }
    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	SQLiteDatabase sqLiteDatabase = mOpenHelper.getWritableDatabase();
    	Uri myRowUri = null;
        long newID;
        // SQLiteDatabase.insert returns -1 when the row cannot be written, so the newID > 0 test
        // leaves the result null instead of throwing; only an unmatched URI, including the
        // custom-query path, throws.
        switch (sUriMatcher.match(uri)) {
        case CHIP_BREAKER:
        	newID = sqLiteDatabase.insert(CHIP_BREAKER_TABLE_NAME, null, values);
        	if (newID > 0) {
        		myRowUri = ContentUris.withAppendedId(ChipBreakerNode.CONTENT_URI, newID);
            }
            break;
        case GRADE:
        	newID = sqLiteDatabase.insert(GRADE_TABLE_NAME, null, values);
        	if (newID > 0) {
        		myRowUri = ContentUris.withAppendedId(GradeNode.CONTENT_URI, newID);
            }
            break;
        default: 
      	throw new SQLException("Failed to insert row into " + uri);
        }
        return myRowUri;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A non-null projection is passed through as given, since no projection map is set on the
        // builder in that case.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String groupBy = null;
        String havingClause = null;
        SQLiteDatabase sqLiteDatabase = mOpenHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)) {
        case CHIP_BREAKER:         
        	qb.setTables(CHIP_BREAKER_TABLE_NAME);    
        	// With a null projection and a map set, the builder selects every mapped column, which
        	// gives all columns of the table.
        	if (projection ==  null) {
                qb.setProjectionMap(chipbreakerProjectionMap);  
            }           
            break;
        case GRADE:         
           	qb.setTables(GRADE_TABLE_NAME);            
            if (projection ==  null) {
                qb.setProjectionMap(gradeProjectionMap);  
            }                   	
            break;    
        // Projection and sortOrder are ignored on this path, and args bind to the ? placeholders
        // in the statement.
        case CUSTOM_QUERY:
        	// The selection carries a complete SQL statement for custom queries
        	return sqLiteDatabase.rawQuery(selection,args);
        	
    }
    // An unmatched URI leaves the switch with no table set on the builder and still reaches this
    // call.
    return qb.query(sqLiteDatabase, projection, selection, args, groupBy, havingClause, sortOrder);
   
	}
    
    @Override
    public int update(Uri argUri, ContentValues argValues, String argWhere, String[] argWhereArgs) {
    	int updatedRows = 0;
    	SQLiteDatabase sqLiteDatabase = mOpenHelper.getWritableDatabase();
        // As in delete, a null where updates every row of the table, and the custom-query path is
        // rejected as an unknown URI.
        switch (sUriMatcher.match(argUri)) {
	        case CHIP_BREAKER:
	        	updatedRows = sqLiteDatabase.update(CHIP_BREAKER_TABLE_NAME, argValues, argWhere, argWhereArgs);
	            break;
	        case GRADE:
	        	updatedRows = sqLiteDatabase.update(GRADE_TABLE_NAME, argValues, argWhere, argWhereArgs);
	           break;
	        default:
            throw new IllegalArgumentException("Unknown URI " + argUri);
        }
        return updatedRows;
    }

}
