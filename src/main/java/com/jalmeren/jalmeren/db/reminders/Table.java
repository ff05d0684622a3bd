/*
 * Base for record classes whose public fields mirror a column list given by a subclass. It builds
 * the CREATE TABLE statement with an autoincrement _id in front, lists the column names with _id
 * first, and moves values between fields and the database by reflection, choosing String or
 * Integer by the column type's "text" or "int" prefix. The row id lives in a private field that
 * create or setValues sets and delete uses.
 */
package com.jalmeren.jalmeren.db.reminders;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class Table {
	abstract String getTableName();
	
	/**
	 * Property used for selecting/deleting an object from database
	 */
	private Integer id; 
	
	/**
	 * List of columns for the given object
	 *
	 */
	abstract Column[] getColumns();
	
	/**
	 * Get the create table string for the table
	 * @return table creation string
	 */
	public String getCreateTable()
	{
		// For the scheduled table this starts "CREATE TABLE scheduled (_id integer primary key
		// autoincrement, reminder_id integer not null" and goes on in getColumns order.
		String createTable = "CREATE TABLE " + getTableName() + " (_id integer primary key autoincrement"; 
		
		Column[] columns = getColumns();
		
		for (Column column: columns)
		{
			createTable += ", " + column.name + " " + column.type;
		}
		createTable += ");";
		
		return createTable;
	}
	
	/**
	 * Get all columns names, includes _id
	 * @return String array with all columns
	 */
	public String[] getAllColumnsNames()
	{
		ArrayList<String> columnsNames = new ArrayList<String>();
		
		// _id goes first so that any cursor queried with these names has it at index 0, where
		// setValues reads it.
		columnsNames.add("_id");
		
		Column[] columns = getColumns();
		
		for (Column column: columns)
			columnsNames.add(column.name);
						
		 return columnsNames.toArray(new String[columnsNames.size()]);
	}
	
	/*
	 * Populate fields from a cursor
	 */
	public void setValues(Object object, Cursor cursor) {       
		((Table)object).setId(cursor.getInt(0));
		
        Column[] columns = getColumns();
        // Starts at 1 because index 0 is _id, and positions are assumed to follow
        // getAllColumnsNames; a column whose type has neither prefix is skipped but still moves
        // the index on, and a reflection failure is printed and leaves that field unchanged.
        int cursorIndex = 1;
        
        for (Column column: columns)
        {
        	try {
	            if (column.type.startsWith("text"))
	            	object.getClass().getField(column.name).set(object, cursor.getString(cursorIndex));
	            else if (column.type.startsWith("int"))
	            	object.getClass().getField(column.name).set(object, new Integer(cursor.getInt(cursorIndex)));                
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
        	
            cursorIndex++;
        }
    }
	
	public int delete() {
		String where = "_id = ?";
        // Needs an id already set by create or setValues, since getId is unboxed here.
        String[] args = new String[] {Integer.toString(getId())};				
		
		return delete(where, args);
	}
	
	/**
	 * 
	 * @param where ie: "_id = ?"
	 * @param args ie: new String[] {record._id.toString()}
	 * @return Number of rows affected
	 */
	public int delete(String where, String[] args) {
		SQLiteDatabase db = ReminderDBHelper.getInstance();
		
		String table = getTableName();
		return db.delete(table, where, args);		
	}
	
	public void deleteAll() {
		SQLiteDatabase db = ReminderDBHelper.getInstance();
		// Recreating the table from getCreateTable removes every row along with the old table.
		db.execSQL("DROP TABLE IF EXISTS " + getTableName());
		db.execSQL(getCreateTable());
	}
	
	public boolean create()  {
		SQLiteDatabase db = ReminderDBHelper.getInstance();
		
		ContentValues values = new ContentValues();
        Column[] columns = getColumns();
                
        // A null Integer field is stored as NULL, while a null String for a "not null" column
        // makes the insert fail.
        for (Column column: columns)
        {
        	try {
	            if (column.type.startsWith("text"))
	            	values.put(column.name, (String)this.getClass().getField(column.name).get(this));
	            else if (column.type.startsWith("int"))
	            	values.put(column.name, (Integer)this.getClass().getField(column.name).get(this));                
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
        }
	        
        // insert returns the new row id as a long, or -1 on failure; the value is cast to int and
        // kept as this record's id, so a failed insert leaves the id at -1 and returns false.
        Integer insertId = (int) db.insert(getTableName(), null, values);
        
        setId(insertId);
        
        return (insertId > 0);  	
	}
	
	public Integer getId() {
        return id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    @Override
    public String toString()
    {
    	String value = "id: " + getId();
    	Column[] columns = getColumns();
    	
    	for (Column column: columns)
        {
        	try {
	            if (column.type.startsWith("text"))
	            	value += ", " + column.name + ": " + (String)this.getClass().getField(column.name).get(this);
	            else if (column.type.startsWith("int"))
	            	value += ", " + column.name + ": " + (Integer)this.getClass().getField(column.name).get(this);                
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
        }
    	
    	return value;
    }
}
