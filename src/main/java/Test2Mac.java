/*
 * Runs a Swing applet where the user places small icon shapes and text labels on a background
 * image, drags them, and exchanges the drawing with the page as a string of "code:x,y;" entries.
 * init loads the images, then rebuilds any drawing passed in the signs parameter through
 * drawAllShapes. ShapeCanvas keeps placed shapes in an ordered list plus a stack of undone ones.
 * Each repaint clears the shared paint string and each shape's draw appends its own entry, so
 * getDrawing returns the drawing as last painted. paint_save holds the string that Reset parses:
 * Clear fills it, while undo and redo empty it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class Test2Mac extends JApplet {
	/**
	 * The short codes serve three roles: icon file names under images/icon/, the code in each
	 * drawing entry, and the values of curSelect.
	 */
	String paint = "", paint_save = "", trUpString="TUp", ovalString="CFill", trDownString="TDn", cDrawString="CDr", crossString="Cr",
			paint_save1="", paint_save2="";
	Image imgTUp, imgTDn, imgCFill, imgCDr, imgCross;
	ShapeCanvas canvas;
	public void init() {
		canvas = new ShapeCanvas();
		canvas.curSelect = trUpString;
		canvas.txtString="inactive";
		// iconSize sets the side of the square that addShape gives every shape; without it shapes
		// are 10 by 10.
		String isize =  getParameter("iconSize"); 
		if(isize != null) {
			canvas.icoSize = Integer.parseInt(isize);
		}

		// Only the value "active" turns on text entry in mouseClicked; any other text leaves it
		// off.
		String txtActivate = getParameter("txtActivate");
		if (txtActivate != null) {
				canvas.txtString=txtActivate;
		}
		try {
			// All images share tracker ID 0, so waitForAll holds init until the background and all
			// five icons have loaded; an exception here is only printed and init goes on.
			MediaTracker tracker = new MediaTracker(this);
			canvas.bgImage = getImage(new URL(getCodeBase(), getParameter("bgImg")));
			tracker.addImage(canvas.bgImage, 0);
			imgTUp = getImage(new URL(getCodeBase(), "images/icon/"+trUpString+".png"));
			tracker.addImage(imgTUp, 0);
			imgTDn = getImage(new URL(getCodeBase(), "images/icon/"+trDownString+".png"));
			tracker.addImage(imgTDn, 0);
			imgCFill = getImage(new URL(getCodeBase(), "images/icon/"+ovalString+".png"));
			tracker.addImage(imgCFill, 0);
			imgCDr = getImage(new URL(getCodeBase(), "images/icon/"+cDrawString+".png"));
			tracker.addImage(imgCDr, 0);
			imgCross = getImage(new URL(getCodeBase(), "images/icon/"+crossString+".png"));
			tracker.addImage(imgCross, 0);

			tracker.waitForAll();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// The page's drawing is copied into paint_save because drawAllShapes parses that field,
		// not paint.
		paint = getParameter("signs");
		if (paint.length() > 0) {
			paint_save = "" + paint;
			canvas.drawAllShapes();
		}

		getContentPane().setLayout(new BorderLayout(3, 3));
		getContentPane().add("Center", canvas);
	}
	public String getDrawing() {
		return paint;
	}//end method
	/**
	 * Names not listed here leave the current tool unchanged.
	 */
	public void setIcon(String nm) { 
		if(nm.equals("Triangle_Up")) {
			canvas.curSelect = trUpString;
		} else if(nm.equals("Circle_Black")) {
			canvas.curSelect = ovalString;
		} else if(nm.equals("Triangle_Down")) {
			canvas.curSelect = trDownString;
		}else if(nm.equals("Circle_White")) {
			canvas.curSelect = cDrawString;
		}else if(nm.equals("Cross_Shape")) {
			canvas.curSelect = crossString;
		}
	}//end method
	public void clearIt() {
		canvas.removeAllShape();
	}//end method
	public void resetIt() {
		canvas.drawAllShapes();
	}//end method
	public String unDoIt() {
		return canvas.removeLastShape();
	}//end method
	public String reDoIt() {
		return canvas.addLastRemovedShape();
	}//end method
	/**
	 * Values other than "true" and "false" leave the text mode as it is.
	 */
	public void activateText(String txt) {
		if(txt.equals("true")) {
				canvas.txtString="active";
			}else if(txt.equals("false")) {
				canvas.txtString="inactive";
			}
	}//end method
	class ShapeCanvas extends JPanel implements ActionListener, MouseListener, MouseMotionListener {
		JLabel picture;
		String curSelect, txtString;
		/**
		 * shapes is in drawing order, so its last item is drawn on top, hit first by mousePressed
		 * and undone first; redo takes from the end of shapesRemoved.
		 */
		ArrayList shapes = new ArrayList();
		ArrayList shapesRemoved = new ArrayList();
		Image bgImage;
		int icoSize = 10;
		String insertStr;
		/**
		 * Set by mousePressed and cleared on release; while null, drag and release do nothing.
		 */
		Shape shapeBeingDragged = null;
		int prevDragX, prevDragY;
		ShapeCanvas() {
			setBackground(Color.white);
			addMouseListener(this);
			addMouseMotionListener(this);
		}//end constructor
		/**
		 * Emptying paint before the loop lets each shape's draw append its entry, so after a
		 * repaint paint lists the shapes in list order.
		 */
		public void paintComponent(Graphics g) {
			paint="";
			g.setColor(getBackground());
			g.fillRect(0, 0, getSize().width, getSize().height);
			g.drawImage(bgImage, 0, 0, this);
			int z = shapes.size();
			for (int j = 0; j < z; j++) {
				Shape shape = (Shape) shapes.get(j);
				shape.draw(g);
			}
		}//end method
		void addShape(Shape shape, int left, int top) {
			// The icoSize square is what containsPoint and the drop check in mouseReleased use.
			shape.reshape(left, top, icoSize, icoSize);
			shapes.add(shape);
			repaint();
		}//end method
		void removeAllShape() {
			// Keeping the current drawing lets a later Reset bring back what Clear removed.
			paint_save = paint;
			paint="";
			shapes.clear();
			repaint();
		}//end method
		String removeLastShape() {
			// n is -1 on an empty canvas; then nothing changes and paint is returned as it is.
			int n = shapes.size() - 1;
			if (n >= 0) {
				// With paint_save empty, Reset does nothing until the next Clear.
				paint_save = "";
				// split drops the trailing empty piece, so "TUp:10,20;Cr:30,40;" gives two
				// entries, last is 1, and paint becomes "TUp:10,20;".
				String entries[] = paint.split(";");
				int last = entries.length-1;
				paint = "";
				for(int e=0; e<last; e++) {
					paint = paint + ""+ entries[e] + ";";
				}
				Shape shape = (Shape) shapes.get(n);
				shapesRemoved.add(shape);
				shapes.remove(n);
				repaint();
			}
			return paint;
		}//end method
		String addLastRemovedShape() {
			int n = shapesRemoved.size() - 1;
			if (n >= 0) {
				paint_save = "";
				Shape shape = (Shape) shapesRemoved.get(n);
				String code;
					// The code comes from a substring of the class name; any class other than the
					// five icon shapes is cast to textShape and its text becomes the code.
					if (shape.getClass().toString().indexOf("TriangleUp") != -1) {
						code = ""+trUpString;
					}else if (shape.getClass().toString().indexOf("TriangleDn") != -1) {
						code = ""+trDownString;
					}else if (shape.getClass().toString().indexOf("OvalShapeDraw") != -1) {
						code = ""+cDrawString;
					}else if (shape.getClass().toString().indexOf("OvalShapeFill") != -1) {
						code = ""+ovalString;
					}else if (shape.getClass().toString().indexOf("CrossShape") != -1) {
						code = ""+crossString;
					}else {
						textShape ts = (textShape) shapesRemoved.get(n);
						code = ""+ts.imgStr;
					}
					// Appending here makes the returned string include the restored shape before
					// the next repaint rebuilds paint.
					paint += "" + code+":"+shape.left+","+shape.top+";";
				shapes.add(shape);
				shapesRemoved.remove(n);
				repaint();
			}
			return paint;
		}//end method
		void drawAllShapes() {
			// The saved shapes replace those on the canvas, so a repeated Reset draws each one once.
			// Each entry must have the form "code:x,y". A missing ':' or ',' or a non-integer
			// coordinate throws. An unknown code is drawn as text showing that code.
			if(paint_save.length() > 0) {
				shapes.clear();
				// "TUp:10,20;Cr:30,40" yields a TriangleUp at (10,20) and a CrossShape at (30,40);
				// shapesRemoved is left alone, so redo still works afterwards.
				for (String entry : paint_save.split(";")){
					String parts[] = entry.split(":");
					String code = parts[0];
					String coords[] = parts[1].split(",");
					int left = Integer.parseInt(coords[0]);
					int top = Integer.parseInt(coords[1]);
					if(code.equals(trUpString)) {
						addShape(new TriangleUp(), left, top);
					} else if(code.equals(ovalString)) {
						addShape(new OvalShapeFill(), left, top);
					} else if(code.equals(trDownString)) {
						addShape(new TriangleDn(), left, top);
					}else if(code.equals(cDrawString)) {
						addShape(new OvalShapeDraw(), left, top);
					}else if(code.equals(crossString)) {
						addShape(new CrossShape(), left, top);
					} else{
						addShape(new textShape(code), left, top);
					}
				}
			}
		}//end method
		public void mousePressed(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// Scanning from the end finds the topmost shape; text labels are skipped, so they
			// cannot be dragged.
			for (int i = shapes.size() - 1; i >= 0; i--) {
				Shape shape = (Shape) shapes.get(i);
				 if(shape.getClass().toString().indexOf("textShape") != -1) {
				 	continue;
				 }
				if (shape.containsPoint(x, y)) {
					shapeBeingDragged = shape;
					prevDragX = x;
					prevDragY = y;
					// Moving the shape to the end of the list draws it in front of the others.
					if (e.isShiftDown()) {
						shapes.remove(shape);
						shapes.add(shape);
						repaint();
					}//end if
					break;
				}//end if
			}//end for
		}//end method
		public void mouseDragged(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			if (shapeBeingDragged != null) {
				// Moving by the change since the last event keeps the shape's offset from the
				// pointer.
				shapeBeingDragged.moveBy(x - prevDragX, y - prevDragY);
				prevDragX = x;
				prevDragY = y;
				repaint();
			}
		}//end method
		public void mouseReleased(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			if (shapeBeingDragged != null) {
				shapeBeingDragged.moveBy(x - prevDragX, y - prevDragY);
				// A shape dropped past the right or bottom edge, above the top, or with its right
				// edge left of x 34 is deleted; with size 10, left 20 gives a right edge of 30, so
				// it goes.
				if(shapeBeingDragged.left >= getSize().width || shapeBeingDragged.top >=getSize().height
						||shapeBeingDragged.left+shapeBeingDragged.width < 34 || shapeBeingDragged.top+shapeBeingDragged.height < 0) {
					shapes.remove(shapeBeingDragged);
				}
				shapeBeingDragged = null;
				repaint();
			}
		}//end method
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mouseMoved(MouseEvent e) {}	
		public void mouseClicked(MouseEvent e) {
		 // The shape's corner is placed 4 pixels up and left of the click.
		 int x = e.getX()-4;
		 int y = e.getY()-4;
		 // Clicks are accepted only for shifted x from 34 to 513 and shifted y below 362.
		 if((x < 34) || x >= 514 || y >= 362) { return; }
		 // Once flag is false no icon is placed, even when the dialog is cancelled or left blank.
		 boolean flag=true;
				if(txtString.equals("active")) {
					// Only a click at y 0 fails this test, and it then places an icon.
					if(y >= -3 && y < 362) {
						flag=false;
						insertStr = (String) JOptionPane.showInputDialog(
							 null, "Enter value:", "Input value", JOptionPane.PLAIN_MESSAGE, null,
							 null, "");
						// ':' and ';' separate the drawing's entries, so they are dropped from the text.
						if(insertStr != null) { insertStr = insertStr.replaceAll("[:;]", ""); }
						if(insertStr != null && !insertStr.trim().isEmpty() ) {
							// snap the text position to the 16px grid
							x=(x - ((x-34)%16))+4; 
							y=(y - ((y-362)%16))+4;
							addTextString(insertStr,x,y);	
						}	
					}
				}
				if(flag) {
					// An unknown curSelect places nothing.
					if(curSelect.equals(trUpString)) { addShape(new TriangleUp(), x, y);}
					else if(curSelect.equals(ovalString)) { addShape(new OvalShapeFill(), x, y);}
					else if(curSelect.equals(trDownString)){ addShape(new TriangleDn(), x, y);} 
					else if(curSelect.equals(cDrawString)){ addShape(new OvalShapeDraw(), x, y);} 
					else if(curSelect.equals(crossString)){ addShape(new CrossShape(), x, y);} 
				}
		}//end method
		protected void addTextString(String inStr,int x, int y){
			// Every shape whose square covers the snapped point is removed, so the new text
			// replaces it; counting down keeps the remaining indexes valid.
			for (int i = shapes.size() - 1; i >= 0; i--) {
						Shape shape = (Shape) shapes.get(i);
						if (shape.containsPoint(x, y)) {
							shapes.remove(shape);
						}
					}
					addShape(new textShape(inStr), x, y);
		}//end method
		public void actionPerformed(ActionEvent e) {
			// A radio button's action command is an icon code, used both as the file name and as
			// the new tool.
			if(e.getSource() instanceof JRadioButton) {
  				picture.setIcon(createImageIcon("images/icon/"+e.getActionCommand()+".png"));
 				curSelect = e.getActionCommand();
  		} else if(e.getSource() instanceof JButton) {
  				if(e.getActionCommand() == "Clear") {removeAllShape();}
  				else if(e.getActionCommand() == "Reset") { drawAllShapes(); } 
  		}
		}//end method
		protected ImageIcon createImageIcon(String path) {
			// The path resolves against the class's location; a missing file is reported on stderr
			// and gives null.
			java.net.URL imgURL = Test2Mac.class.getResource(path);
			if (imgURL != null) {
				return new ImageIcon(imgURL);
			} else {
				System.err.println("Couldn't find file: " + path);
				return null;
			}
		}//end method
	}//end class
		class textShape extends Shape {
		String imgStr="";
		textShape(String str){imgStr=str;}
		void draw(Graphics g) {
			g.setFont(new Font("Verdana", Font.BOLD, 11));
			g.setColor(Color.BLACK);
			// drawString treats top as the baseline, so the text sits above the point while its
			// hit square from addShape lies below it.
			g.drawString(imgStr, left, top);
			paint = "" + paint + imgStr+":"+left+","+top+";";
		}
	}//end class
	class CrossShape extends Shape {
		void draw(Graphics g) {
			// Each icon is scaled to the shape's square, and drawing also writes the shape's entry
			// into paint, which is how getDrawing learns the layout.
			g.drawImage(imgCross, left, top, width, height, null);
			paint = "" + paint + crossString+":"+left+","+top+";";
		}
	}//end class
	class OvalShapeFill extends Shape {
		void draw(Graphics g) {
			g.drawImage(imgCFill, left, top, width, height, null);
			paint = "" + paint + ovalString+":"+left+","+top+";";
		}
	}//end class
	class OvalShapeDraw extends Shape {
		void draw(Graphics g) {
			g.drawImage(imgCDr, left, top, width, height, null);
			paint = "" + paint + cDrawString+":"+left+","+top+";";
		}
	}//end class
	class TriangleUp extends Shape {
		void draw(Graphics g) {
			g.drawImage(imgTUp, left, top, width, height, null);
			paint = "" + paint + trUpString+":"+left+","+top+";";
		}
	}//end class
	class TriangleDn extends Shape {
		void draw(Graphics g) {
			g.drawImage(imgTDn, left, top, width, height, null);
			paint = "" + paint + trDownString+":"+left+","+top+";";
		}
	}//end class
	/**
	 * Positions and sizes are in canvas pixels; subclasses draw themselves and write their own
	 * entry.
	 */
	abstract class Shape {
		int left;
		int top;
		int width;
		int height;
		void reshape(int left, int top, int width, int height) {
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
		}//end method
		void moveBy(int dx, int dy) {
			left += dx;
			top += dy;
		}
		abstract void draw(Graphics g);
		/**
		 * The box is half-open: with left 10 and width 10, x from 10 to 19 hits and 20 does not.
		 */
		boolean containsPoint(int x, int y) {
			if ((x >= this.left && x < this.left + this.width)
					&& (y >= this.top && y < this.top + this.height))
				return true;
			else
				return false;
		}//end method
	}//end class		
}//end class
