/*
 * Persists plugin data as Java-serialized objects in files named
 * plugins/Adventskalender/<name>.save. Player-name sets and Integer-to-String maps use files named
 * by the caller; two String-to-String maps use the fixed names Dates and Locations. Each kind has
 * a getReady method that creates and seeds a missing file, a save method that overwrites the whole
 * file, and a load method that returns null on any failure. Callers check whether a file exists or
 * call getReady before loading, so that load finds an object to read.
 */
package me.AlviRa.Adventskalender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChestsFile{
	
	static Adventskalender plugin;
	/**
	 * Folder name under "plugins"; every path here is relative to the server's working directory.
	 */
	static String hauptvz = "Adventskalender";
	
	/**
	 * Does nothing when the file is absent; otherwise it prints whether File.delete succeeded.
	 */
	public static void deleteFile(String dateiname){
				String path = "plugins" + File.separator + hauptvz + File.separator + dateiname + ".save";
		        File beispielDatei = new File(path);
		        if (beispielDatei.exists()) {
		            boolean entfernt = beispielDatei.delete();
		            if (entfernt) {
		                System.out.println(""+dateiname+".save deleted successfully");
		            } else {
		                System.out.println(""+dateiname+".save could not be deleted");
		            }
		        }
	}
	
	/**
	 * Replaces the file's entire contents with the serialized set; errors are printed and never
	 * thrown to the caller.
	 */
	public static void savePlayer(Set<String> players, String dateiname){
		String path = "plugins" + File.separator + hauptvz + File.separator + dateiname + ".save";
		try{
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(players);
			oos.flush();
			oos.close();
			
		} catch(Exception e)
		{
			System.out.println("Error: Players File not found on Save");
			e.printStackTrace();
		}
	}
		
	/**
	 * Returns null when the file is missing, unreadable, or holds an object that is not a HashSet,
	 * so callers must handle null.
	 */
	@SuppressWarnings("unchecked")
	public static Set<String> loadPlayers(String dateiname)
	{
		Set<String> setFromFile = null;
		String path = "plugins" + File.separator + hauptvz + File.separator + dateiname + ".save";
		try{
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
			// A file holding any other Set implementation fails this cast; the ClassCastException
			// is caught and null is returned.
			setFromFile = (HashSet<String>) ois.readObject();
			ois.close();
			return setFromFile;
		} 
		catch (Exception e)
		{
			System.out.println("Error: Players File not found on load");
		}
		return setFromFile;

	}
	
	/**
	 * Only checks that the file exists, not that its contents can be deserialized.
	 */
	public static boolean PlayersFileExists(String dateiname)
	{
		   String path = "plugins" + File.separator + hauptvz + File.separator + dateiname + ".save";
	        File beispielDatei = new File(path);
	        if (!beispielDatei.exists()) {
	           return false;
	        }
	        return true;
	}
	
	/**
	 * createNewFile leaves an empty file, and reading an empty file fails with an EOFException, so
	 * it is immediately overwritten with a set holding one placeholder name; if the folder does
	 * not exist, createNewFile throws an IOException, which is printed.
	 */
	public static void getReadyPlayers(String dateiname)
	{
		String path = "plugins" + File.separator + hauptvz + File.separator + dateiname + ".save";
        File beispielDatei = new File(path);
        if (!beispielDatei.exists()) {
            boolean wurdeErstellt;
			try {
				wurdeErstellt = beispielDatei.createNewFile();
				 if (wurdeErstellt) 
				 {
					 Set<String> players = new HashSet<String>();
					 players.add("ExamplePlayer");
					 savePlayer(players, dateiname);
					 System.out.println("Players File created successful");
				 }                
		           else{
		               System.out.println("Error creating PlayersFIle");
		           }
			} catch (IOException ex) {
				ex.printStackTrace();
			} 

		}
	}

	/**
	 * Always writes to Dates.save, whatever the parameter is called, replacing the previous map.
	 */
	public static void saveDate(Map<String,String> locations)
	{
		String path = "plugins" + File.separator + hauptvz + File.separator + "Dates" + ".save";
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(locations);
			oos.flush();
			oos.close();
		} catch(Exception e)
		{
			System.out.println("Error: Dates File not found on save");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null on any failure, like the other load methods.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> loadDates()
	{
		Map<String, String> hashMapFromFile = null;
		String path = "plugins" + File.separator + hauptvz + File.separator + "Dates" + ".save";
		try
		{
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
			hashMapFromFile = (Map<String, String>) ois.readObject();
			ois.close();
			return hashMapFromFile;
		} 
		catch (Exception e)
		{
			System.out.println("Error: Dates File not found on load");
		}
		return hashMapFromFile;

	}
	
	/**
	 * Seeds Dates.save with one placeholder pair so that loadDates finds a map instead of an empty
	 * file.
	 */
	public static void getReadyDates()
	{
		String path = "plugins" + File.separator + hauptvz + File.separator + "Dates" + ".save";
		File beispielDatei = new File(path);
		if (!beispielDatei.exists()) {
			boolean wurdeErstellt;
			try {
				wurdeErstellt = beispielDatei.createNewFile();
				if (wurdeErstellt)
				{
					Map<String, String> result = new HashMap<String, String>();
					result.put("exampleLoc", "expampleDate");
					saveDate(result);
					System.out.println("Dates File created successful");
				}
				else{
					System.out.println("Error creating Dates File");
				}
			} catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Always writes to Locations.save, replacing the previous map.
	 */
	public static void saveLocation(Map<String,String> locations)
	{
		String path = "plugins" + File.separator + hauptvz + File.separator + "Locations" + ".save";
		try{
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(locations);
			oos.flush();
			oos.close();
			
		} catch(Exception e)
		{
			System.out.println("Error: Locations File not found");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when Locations.save cannot be opened or read.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> loadLocations()
	{
		Map<String, String> hashMapFromFile = null;
		String path = "plugins" + File.separator + hauptvz + File.separator + "Locations" + ".save";
		try
		{
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
			hashMapFromFile = (Map<String, String>) ois.readObject();
			ois.close();
			return hashMapFromFile;
		} 
		catch (Exception e)
		{
			System.out.println("Error: Locations File not found");
		}
		return hashMapFromFile;

	}

	/**
	 * Same create-then-seed order as getReadyDates, here for Locations.save.
	 */
	public static void getReadyLocations()
	{
        String path = "plugins" + File.separator + hauptvz + File.separator + "Locations" + ".save";
        File beispielDatei = new File(path);
        if (!beispielDatei.exists())
        {
            boolean wurdeErstellt;
			try {
				wurdeErstellt = beispielDatei.createNewFile();
				if (wurdeErstellt) 
				{
					Map<String, String> result = new HashMap<String, String>();
					result.put("example", "pathtoexpample");
					saveLocation(result);
					System.out.println("Locations File created successful");
				}                
		           else{
		               System.out.println("Locations creating Chestfile");
		           }
			} catch (IOException ex) {
				ex.printStackTrace();
			} 
		}
	}	
	
	/**
	 * Stores an Integer-keyed map of strings under the caller's file name, overwriting any earlier
	 * contents.
	 */
	public static void saveContent(Map<Integer, String> items, String dateiname)
	{
		String path = "plugins" + File.separator + hauptvz + File.separator + dateiname + ".save";
		try{
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(items);
			oos.flush();
			oos.close();
			
		} catch(Exception e)
		{
			System.out.println("Error: Chests File not found");
			e.printStackTrace();
		}
	}
	/**
	 * The cast is unchecked, so key and value types are only checked when entries are read as
	 * Integer and String.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Integer, String> loadContent(String dateiname)
	{
		Map<Integer,String> hashMapFromFile = null;
		String path = "plugins" + File.separator + hauptvz + File.separator + dateiname + ".save";
		try
		{
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
			hashMapFromFile = (Map<Integer, String>) ois.readObject();
			ois.close();
			return hashMapFromFile;
		} 
		catch (Exception e)
		{
			System.out.println("Error: Chests File not found");
		}
		return hashMapFromFile;

	}
	
	/**
	 * Checks the same path as PlayersFileExists; only the expected contents differ.
	 */
	public static boolean contentExists(String dateiname)
	{
		String path = "plugins" + File.separator + hauptvz + File.separator + dateiname + ".save";
        File beispielDatei = new File(path);
        if (!beispielDatei.exists()) 
        {
           return false;
        }
        return true;
	}
	
	/**
	 * Seeds a new file with one entry under key 0, so loadContent afterwards returns a one-entry
	 * map instead of failing on an empty file.
	 */
	public static void getReadyContent(String dateiname)
	{
        String path = "plugins" + File.separator + hauptvz + File.separator + dateiname + ".save";
        File beispielDatei = new File(path);
        if (!beispielDatei.exists()) 
        {
            boolean wurdeErstellt;
			try {
				wurdeErstellt = beispielDatei.createNewFile();
				if (wurdeErstellt) 
				{
					Map<Integer, String> result = new HashMap<Integer, String>();
					result.put(0, "examplestring");
					saveContent(result, dateiname);
					System.out.println("Chest File created successful");
				}                
		           else{
		               System.out.println("Error creating Chestfile");
		           }
			} catch (IOException ex) {
				ex.printStackTrace();
			} 
		}
	}
}
