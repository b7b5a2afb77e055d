import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class Map {
	//all of the entities on the map and the tiles that compose the map
	Vector<MapObject> objects = new Vector<MapObject>();
	/**
	 * Indexed [x][y], so tiles.length is the width and tiles[0].length the height; each value is
	 * an index into the texture set.
	 */
	int[][] tiles = new int[12][12];

	//all of the tiles in this map's set
	TextureSet set;

	/**
	 * The constructor loads default.png, and addTexturesFrom blocks until that image has loaded,
	 * so the set is filled when this returns.
	 */
	public Map(){
		set = new TextureSet();
		set.addTexturesFrom("default.png", null);
	}

	//gets all the entities in the map
	public Vector<MapObject> getObjects(){
		return objects;
	}

	//gets the size of the tilemap (in tiles)
	public Dimension getTileMapSize(){
		// Width and height in tiles; tiles[0] always exists because expandTiles rejects sizes of
		// zero or less.
		return new Dimension(tiles.length,tiles[0].length);
	}

	public void setTile(int x, int y, int t) {
		tiles[x][y] = t;
	}

	//gets this map's texture set
	public TextureSet getTexSet(){
		return set;
	}

	//draw this map to an image, then save it with the given filename
	public void drawScreenshot(String filename){
		//create a buffered image in the right size
		BufferedImage screenshot = new BufferedImage(tiles.length*32, tiles[0].length*32, BufferedImage.TYPE_INT_ARGB);
		//get a graphics object for the image
		Graphics g = screenshot.getGraphics();
		//draw the tilemap and entities to this image
		drawTileMap(g);
		// Entities are drawn after the tiles so they appear over them.
		for(MapObject obj : objects)
			obj.drawScreenshot(g);
		//if it doesn't end in .png or .PNG, append .png
		if(!filename.endsWith(".png") && !filename.endsWith(".PNG"))
			filename += ".png";
		//write the screenshot to the file
		try {
			ImageIO.write(screenshot, "png", new File(filename));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error saving image.", "Take Screenshot", JOptionPane.ERROR_MESSAGE);
		}
	}

	//draws the map's tiles onto the given graphics2d
	public void drawTileMap(Graphics g){
		for(int x = 0; x < tiles.length; x++){
			for(int y = 0; y < tiles[0].length; y++){
				// Each tile is 32 pixels square, so tile (2,3) is drawn at pixel (64,96).
				g.drawImage(set.elementAt(tiles[x][y]), x*32, y*32, null);
			}
		}
	}

	//draws the map's entities onto the given graphics2d object (selected last, so they render on top of others)
	public void drawObjects(Graphics g){
		// Unselected objects are drawn first and selected ones in a second pass, so the selected
		// ones end up on top.
		for(MapObject obj : objects){
			if(!obj.getSelected())
				obj.draw(g);
		}
		for(MapObject obj : objects){
			if(obj.getSelected())
				obj.draw(g);
		}
	}
	
	//change the array size of the tiles to the given x and y values
	public void expandTiles(int x, int y){
		//don't let bad values pass through
		if(x <= 0 || y <= 0)
			return;
		//keep a reference to the old array
		int[][] oldArray = tiles;
		//make a new one in the appropriate size
		tiles = new int[x][y];
		// Only the overlap is copied: shrinking drops cells past the new size, and growing leaves
		// the new cells at 0. Resizing 12x12 to 20x8 keeps x 0..11 and y 0..7, and x 12..19 stay
		// 0.
		for(int i = 0; i < oldArray.length && i < x; i++){
			//assign old tiles to those names that didn't overflow
			System.arraycopy(oldArray[i], 0, tiles[i], 0, oldArray[0].length < y ? oldArray[0].length : y);
		}
		
	}

	//save the map as folder/map.txt
	public void save(String folder) throws IOException, InvalidMapException{
		// verify shows its own error dialog before returning false, so nothing is written in that
		// case.
		if(!verify())
			throw new InvalidMapException();
		//create the printstream
		PrintStream maps = new PrintStream(new FileOutputStream(folder+"/map.txt"));
		//print the map's textures
		maps.println("tiles {");
		// Rows are written with y outermost, so each line holds one row of comma-separated values,
		// the same order load reads them back.
		for(int y = 0; y < tiles[0].length; y++){
			for(int x = 0; x < tiles.length; x++){
				maps.print(tiles[x][y]);
				if(x != tiles.length-1)
					maps.print(",");
			}
			maps.println();
		}
		maps.println("}");
		maps.println();
		//print each of the polygons of the map
		maps.println("collision {");
		for(MapObject obj : objects){
			if(obj instanceof Polygon)
				maps.println(obj);
		}
		maps.println("}");
		maps.println();
		//print the spawn points (one for tspawn, one for ctspawn)
		maps.println("spawns {");
		// Each group is joined with ";" and the trailing ";" is cut off by substring. This relies
		// on verify having found at least one object of each kind.
		StringBuffer ctspawns = new StringBuffer();
		for(MapObject obj : objects){
			if(obj instanceof CTSpawnPoint)
				ctspawns.append(obj).append(";");
		}
		// The CT line comes before the T line; load reads them in this order.
		maps.println(ctspawns.substring(0, ctspawns.length()-1));
		StringBuffer tspawns = new StringBuffer();
		for(MapObject obj : objects){
			if(obj instanceof TSpawnPoint)
				tspawns.append(obj).append(";");
		}
		maps.println(tspawns.substring(0, tspawns.length()-1));
		maps.println("}");
		maps.println();
		//print out the waypoints
		maps.println("waypoints {");
		StringBuffer waypoints = new StringBuffer();
		for(MapObject obj : objects){
			if(obj instanceof Waypoint)
				waypoints.append(obj).append(";");
		}
		maps.println(waypoints.substring(0, waypoints.length()-1));
		maps.println("}");
		maps.println();
		//print out the weapons
		maps.println("guns {");
		StringBuffer guns = new StringBuffer();
		for(MapObject obj : objects){
			if(obj instanceof Weapon)
				guns.append(obj).append(";");
		}
		maps.println(guns.substring(0, guns.length()-1));
		maps.println("}");
		//close and save the printstream
		maps.close();
		//save the tilemap
		set.save(folder+"/tile.png");
	}

	//load the map from folder/map.txt
	public void load(String folder) throws FileNotFoundException, IOException {
		//if folder/tile.png or folder/map.txt doesn't exist, throw a filenotfoundexception
		if(!new File(folder+"/tile.png").exists() || !new File(folder+"/map.txt").exists())
			throw new FileNotFoundException();
		//create new entities, tiles, and tileset
		objects = new Vector<MapObject>();
		// objects is replaced rather than cleared, so a list obtained earlier from getObjects
		// keeps the old entities.
		tiles = new int[12][12];
		set.clear();
		//add the map's textures to the texset
		set.addTexturesFrom(folder+"/tile.png", null);
		//open a reader on the mapfile
		BufferedReader br = new BufferedReader(new FileReader(folder+"/map.txt"));
		//skip past that part of the file we don't care about
		while(!br.readLine().equals("tiles {")){}
		// The first pass only sizes the array. Width comes from the first row's comma count, and
		// height counts lines up to "}", then drops one for the "}" line itself. Three rows
		// followed by "}" gives a count of 4 and a height of 3.
		int tilewidth = -1;
		int tileheight = 0;
		//get the dimensions of the tilemap
		String line;
		do {
			line = br.readLine();
			if(tilewidth == -1)
				tilewidth = line.split(",").length;
			tileheight++;
		} while(!line.equals("}"));
		tileheight--;
		//resize the array to fit the tiles
		expandTiles(tilewidth, tileheight);
		// The file is reopened and scanned again so the values can be read into the resized array.
		br.close();
		//open a reader on the mapfile
		br = new BufferedReader(new FileReader(folder+"/map.txt"));
		//skip past that part of the file we don't care about
		while(!br.readLine().equals("tiles {")){}
		//generate the map's texture tiles from the rest of the file
		for(int y = 0; y < tiles[0].length; y++){
			String[] split = br.readLine().split(",");
			for(int x = 0; x < split.length; x++){
				tiles[x][y] = Integer.parseInt(split[x]);
			}
		}
		//skip past that part of the file we don't care about
		while(!br.readLine().equals("collision {")){}
		//get the collision polygons
		String current = br.readLine();
		while(!current.equals("}")){
			objects.add(new Polygon(current));
			current = br.readLine();
		}
		//skip past all the stuff we don't care about
		while(!br.readLine().equals("spawns {")){}
		//get the ctspawns and tspawns
		String[] ctspawns = br.readLine().split(";");
		for(String spawn : ctspawns)
			objects.add(new CTSpawnPoint(spawn));
		String[] tspawns = br.readLine().split(";");
		for(String spawn : tspawns)
			objects.add(new TSpawnPoint(spawn));
		//skip a terminating bracket line
		br.readLine();
		//skip to the precious waypoints!
		while(!br.readLine().equals("waypoints {")){}
		//get the waypoints
		String waypointLine = br.readLine();
		while(!waypointLine.equals("}")){
			String[] waypoints = waypointLine.split(";");
			for(String waypoint : waypoints){
				//add the waypoint to the entity arraylist
				objects.add(new Waypoint(waypoint));
			}
			waypointLine = br.readLine();
		}
		//looks like it's time for the guns.
		while(!br.readLine().equals("guns {")){}
		//load the weapons
		String weaponLine = br.readLine();
		while(!weaponLine.equals("}")){
			String[] weapons = weaponLine.split(";");
			for(String weapon : weapons)
				objects.add(new Weapon(weapon));
			weaponLine = br.readLine();
		}
		//pack up and check out, we're done here
		br.close();
	}

	//checks to see if the map is valid for saving (has at least one polygon, ctspawn, tspawn, weapon, and waypoint)
	protected boolean verify(){
		//at least one polygon
		int polycount = 0;
		for(MapObject obj : objects){
			if(obj instanceof Polygon)
				polycount++;
		}
		if(polycount == 0){
			JOptionPane.showMessageDialog(null, "Your map must contain at least one polygon.", "Save", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//at least one ctspawn
		int ctspawncount = 0;
		for(MapObject obj : objects){
			if(obj instanceof CTSpawnPoint)
				ctspawncount++;
		}
		if(ctspawncount == 0){
			JOptionPane.showMessageDialog(null, "Your map must contain at least one CT spawn point.", "Save", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//at least one tspawn
		int tspawncount = 0;
		for(MapObject obj : objects){
			if(obj instanceof TSpawnPoint)
				tspawncount++;
		}
		if(tspawncount == 0){
			JOptionPane.showMessageDialog(null, "Your map must contain at least one terrorist spawn point.", "Save", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//at least one weapon/entity
		int guncount = 0;
		for(MapObject obj : objects){
			if(obj instanceof Weapon)
				guncount++;
		}
		if(guncount == 0){
			JOptionPane.showMessageDialog(null, "Your map must contain at least one weapon.", "Save", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//at least one waypoint
		int waypointcount = 0;
		for(MapObject obj : objects){
			if(obj instanceof Waypoint)
				waypointcount++;
		}
		if(waypointcount == 0){
			JOptionPane.showMessageDialog(null, "Your map must contain at least one waypoint.", "Save", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// More than 256 textures only produces a warning; the map is still treated as valid, so
		// save goes ahead.
		if(set.size() > 256){
			JOptionPane.showMessageDialog(null, "Warning: Your map has more than 256 textures.\nIt will not work on CSPSP. The map has been saved\nso you can fix the map by hand.", "Save", JOptionPane.ERROR_MESSAGE);
			return true;
		}
		return true;
	}

	//load map.txt in the old format
	public void importOld(String folder) throws FileNotFoundException, IOException{
		//if folder/tile.png or folder/map.txt doesn't exist, throw a filenotfoundexception
		if(!new File(folder+"/tile.png").exists() || !new File(folder+"/map.txt").exists())
			throw new FileNotFoundException();
		//create new entities, tiles, and tileset
		objects = new Vector<MapObject>();
		tiles = new int[12][12];
		set.clear();
		//add the map's textures to the texset
		set.addTexturesFrom(folder+"/tile.png", null);
		//open a reader on the mapfile
		BufferedReader br = new BufferedReader(new FileReader(folder+"/map.txt"));
		//get the size of the tilemap
		String dims = br.readLine();
		// In the old format the first line is "width,height".
		expandTiles(Integer.parseInt(dims.split(",")[0]),Integer.parseInt(dims.split(",")[1]));
		//generate the map's texture tiles
		for(int y = 0; y < tiles[0].length; y++){
			String[] split = br.readLine().split(",");
			for(int x = 0; x < split.length; x++){
				tiles[x][y] = Integer.parseInt(split[x]);
			}
		}
		//get the collision polygons
		String[] rects = br.readLine().split("(-1,-1)");
		for(String rect : rects)
			objects.add(Polygon.parseOld(rect));
		//get the ctspawns
		String[] ctspawns = br.readLine().split("\\),\\(");
		for(String spawn : ctspawns)
			objects.add(CTSpawnPoint.parseOld(spawn));
		//get the tspawns
		String[] tspawns = br.readLine().split("\\),\\(");
		for(String spawn : tspawns)
			objects.add(TSpawnPoint.parseOld(spawn));
		//get the waypoints
		String[] waypoints = br.readLine().split("\\),\\(");
		for(String waypoint : waypoints)
			objects.add(Waypoint.parseOld(waypoint));
		//get the weapons
		String[] weapons = br.readLine().split("\\),");
		for(String weapon : weapons)
			objects.add(Weapon.parseOld(weapon));
		//pack up and check out, we're done here
		br.close();
	}

	/**
	 * The same TextureSet instance is reused, so lists registered as its listeners stay attached.
	 * objects is cleared in place, unlike in load.
	 */
	public void newMap() {
		objects.clear();
		tiles = new int[12][12];
		set.clear();
		set.addTexturesFrom("default.png", null);
	}
}
