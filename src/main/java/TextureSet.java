import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

//TextureSet class. Contains all the Textures for a map and provides functionality to easily add textures from an image
public class TextureSet extends Vector<Image> implements ListModel {
	//the colour that the textures use as a background
	static final Color TEX_BG_COLOUR = Color.magenta;

	//the DataListeners to this ListModel
	Vector<ListDataListener> listeners = new Vector<ListDataListener>();

	//remove a ListDataListener
	public void removeListDataListener(ListDataListener l) {
		listeners.remove(l);
	}

	//add a ListDataListener
	public void addListDataListener(ListDataListener l) {
		listeners.add(l);
	}

	//get an element of the set at the index in ImageIcon format
	public Object getElementAt(int index) {
		// A new ImageIcon is created on every call.
		return new ImageIcon(elementAt(index));
	}

	//get the size of the set
	public int getSize() {
		return size();
	}

	//add all of the textures in the given file into the texture set
	public synchronized void addTexturesFrom(final String filename, final Component source){
		//make sure the file is an image file
		if(!(filename.endsWith(".png") || filename.endsWith(".PNG")
				|| filename.endsWith(".gif") || filename.endsWith(".GIF")
				|| filename.endsWith(".jpg") || filename.endsWith(".JPG")
				|| filename.endsWith(".jpeg") || filename.endsWith(".JPEG")))
			return;
		//make a new image observer which will add the textures
		ImageObserver o = new ImageObserver(){
			// Returning false stops further updates for this image.
			public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
				//if the image failed to load, stop waiting for it
				if((infoflags & ERROR) != 0){
					synchronized(TextureSet.this){
						TextureSet.this.notify();
					}
					return false;
				}
				//if the image is still loading, let it keep loading
				if((infoflags & ALLBITS) == 0)
					return true;
				//if the image is now fully loaded, add the textures to the set
				addTextures(img, source);
				//don't let the updater loop again
				return false;
			}
		};
		//create the image of the texture data
		Image img = Toolkit.getDefaultToolkit().createImage(filename);
		//load the source image so we can get at it later
		img.getWidth(o);
		// wait releases this monitor, so the observer can enter the synchronized addTextures,
		// whose notify, or the notify on error, wakes this call. An interrupt simply ends the
		// wait. Files with other extensions return earlier without waiting.
		try {
			//waits for loading to finish before letting other threads add their images (concurrency issues)
			wait();
		} catch (InterruptedException e) {
		}
	}

	//add new textures from the given image to the texture set and notify any listeners, then update anything using the tilemap
	protected synchronized void addTextures(final Image img, final Component source){
		//don't allow textures that break the texture set size restrictions
		if(img.getWidth(null) % 32 == 0 && img.getHeight(null) % 32 == 0){
			//for each match in this row of the texture image
			for(int y = 0; y < img.getHeight(null); y += 32){
				//for each match in this collumn of the texture image
				for(int x = 0; x < img.getWidth(null); x += 32){
					//generate a buffered image for the tile
					BufferedImage newTile = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
					//get the graphics object for that tile
					Graphics g = newTile.getGraphics();
					//load in the data from that section of the tile data to the image
					g.drawImage(img, -x, -y, null);
					//if the tile isn't completely blank, add it to the set
					boolean blank = true;
					// A tile counts as blank only when every pixel has the background RGB. new
					// Color(int) ignores alpha, so transparent magenta counts too. Blank tiles are
					// skipped, so a texture's index can differ from its position in the sheet.
					for(int tx = 0; tx < 32; tx++){
						for(int ty = 0; ty < 32; ty++){
							if(!new Color(newTile.getRGB(tx,ty)).equals(TEX_BG_COLOUR)){
								blank = false;
							}
						}
					}
					if(!blank)
						add(newTile);
				}
			}
			//update the interface
			if(source != null)
				fireEvent(source);
		}
		//let the source image concurrency control process continue
		notify();
	}

	//notify the listeners that this texture set has been changed
	public synchronized void fireEvent(Component source){
		//notify every listener
		for(ListDataListener l : listeners){
			// Every change is reported as CONTENTS_CHANGED over the range 0 to 0.
			l.contentsChanged(new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, 0, 0));
		}
	}

	//save this tileset to the given filename/path
	public void save(String filename) throws IOException{
		//create a graphics object for a texture data image
		int width = size() >= 16 ? 512 : Math.max(size(), 1)*32;
		BufferedImage img = new BufferedImage(width, 32*(size()/16+1), BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		//cover the image in the set's background colour
		g.setColor(TEX_BG_COLOUR);
		// Unused cells stay the background colour, so addTextures drops them when the sheet is
		// loaded again.
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		//add all the textures to this image
		int x = 0;
		int y = 0;
		for(int i = 0; i < size(); i++){
			//draw the texture to the image
			g.drawImage(elementAt(i), x, y, null);
			//increase the appropriate counters
			x += 32;
			//wrap the coordinates
			if(x >= 512){
				// The wrap at 512 pixels keeps 16 textures per row, matching the width above.
				x = 0;
				y += 32;
			}
		}
		//encode the generated data
		try {
			ImageIO.write(img, "png", new File(filename));
		} catch (IOException e) {
			// A write failure is printed and passed on, so the caller can tell the user.
			e.printStackTrace();
			throw e;
		}
	}
}
