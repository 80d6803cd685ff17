/*
 * Drives the Test2Mac applet end to end: each test opens a fresh window through Test2MacPage.open,
 * feeds it synthetic mouse events and page calls on the event thread, and compares getDrawing
 * strings with expected ones. Every step goes through onEdt, which paints first so that the
 * drawing read next reflects the previous step. Text clicks go through clickText instead, which
 * posts the click without waiting and then polls for the dialog the click opens. open disposes any
 * earlier window, so a test can reopen with other signs.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the applet as Test2MacPage does and drives it as the page and the person do. The
 * drawing is rebuilt when the canvas paints, so each step paints before the drawing is read.
 */
public class Test2MacTest {
	/**
	 * Six code:x,y; entries; hi has no shape code, like the text entries the text test adds.
	 */
	static final String SIGNS = "TUp:50,60;hi:120,130;CFill:200,60;TDn:250,60;CDr:300,60;Cr:350,60;";
	Test2Mac applet;

	@Before
	public void open() throws Exception {
		open(SIGNS);
	}

	void open(String signs) throws Exception {
		// Disposes the window opened by @Before when a test reopens; on the first call applet is
		// still null.
		close();
		SwingUtilities.invokeAndWait(() -> {
			try {
				// The icon size of 16 decides which presses hit a sign, as the first test checks.
				applet = Test2MacPage.open(new String[] {"bgImg=images/bg.png", "signs=" + signs, "iconSize=16"});
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions; invokeAndWait hands this on wrapped in
				// InvocationTargetException.
				throw new IllegalStateException(e);
			}
		});
	}

	@After
	public void close() throws Exception {
		if (applet != null) {
			// dispose does not fire the window-closing event, so the frame's EXIT_ON_CLOSE does
			// not end the JVM.
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(applet).dispose());
		}
	}

	/** Paints, so that the drawing is current, then runs a step on the event thread. */
	String onEdt(Supplier<String> step) throws Exception {
		String[] result = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			// A 1x1 paintImmediately paints synchronously, so the drawing is rebuilt before the
			// step runs.
			applet.canvas.paintImmediately(0, 0, 1, 1);
			result[0] = step.get();
		});
		return result[0];
	}

	String drawing() throws Exception {
		return onEdt(applet::getDrawing);
	}

	void mouse(int id, int x, int y, int modifiers) throws Exception {
		onEdt(() -> {
			applet.canvas.dispatchEvent(new MouseEvent(applet.canvas, id, 0, modifiers, x, y, 1, false));
			return null;
		});
	}

	void click(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 0);
	}

	void drag(int x, int y, int toX, int toY, int modifiers) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
		mouse(MouseEvent.MOUSE_DRAGGED, toX, toY, modifiers);
		mouse(MouseEvent.MOUSE_RELEASED, toX, toY, modifiers);
	}

	/** Clicks in text mode and gives the answer to the dialog that the click opens. */
	void clickText(int x, int y, String answer) throws Exception {
		// invokeLater, because the event thread stays inside this dispatch until the dialog is
		// answered.
		SwingUtilities.invokeLater(() -> applet.canvas.dispatchEvent(
				new MouseEvent(applet.canvas, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
		boolean[] answered = new boolean[1];
		// Polls about five seconds; if no dialog shows, it returns and the following assertion
		// fails.
		for (int i = 0; !answered[0] && i < 250; i++) {
			Thread.sleep(20);
			// the dialog is built on the event thread, so it is looked up there too
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					if (!answered[0] && window instanceof JDialog && window.isShowing()) {
						// Setting the input and then OK as the value acts as typing the answer and
						// pressing OK.
						JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
						pane.setInputValue(answer);
						pane.setValue(JOptionPane.OK_OPTION);
						answered[0] = true;
					}
				}
			});
		}
	}

	@Test
	public void startDrawsSignsAtTheIconSize() throws Exception {
		assertEquals(SIGNS, drawing());
		// 12px inside the triangle lies on a 16px icon only
		drag(62, 72, 72, 82, 0);
		assertEquals(SIGNS.replace("TUp:50,60;", "TUp:60,70;"), drawing());
		open("");
		assertEquals("", drawing());
	}

	@Test
	public void aClickPlacesTheChosenShapeAndIgnoresClicksOffTheArea() throws Exception {
		String[] names = {"Triangle_Up", "Circle_Black", "Triangle_Down", "Circle_White", "Cross_Shape"};
		String[] codes = {"TUp", "CFill", "TDn", "CDr", "Cr"};
		String expected = SIGNS;
		for (int i = 0; i < names.length; i++) {
			applet.setIcon(names[i]);
			// Each click lands 4px right of and below the entry it makes: 104,204 gives 100,200.
			click(104 + 40 * i, 204);
			expected += codes[i] + ":" + (100 + 40 * i) + ",200;";
		}
		// An unknown name keeps the last shape, so the next click still adds Cr.
		applet.setIcon("Square");
		click(304, 204);
		// Of these four, only 38,365 leaves an entry, at 34,361.
		click(37, 104);
		click(518, 104);
		click(104, 366);
		click(38, 365);
		assertEquals(expected + "Cr:300,200;Cr:34,361;", drawing());
	}

	@Test
	public void textModeAsksForTextSnapsItToTheGridAndReplacesTheShapeThere() throws Exception {
		click(54, 104);
		applet.activateText("true");
		// 64,104 gives A:54,110; a blank answer adds nothing; 1:2; comes out as 12.
		clickText(64, 104, "A");
		clickText(304, 104, " ");
		clickText(144, 104, "1:2;");
		assertEquals(SIGNS + "A:54,110;12:134,110;", drawing());
		// In text mode this drag leaves A where it is.
		drag(55, 112, 155, 212, 0);
		applet.activateText("false");
		click(304, 104);
		assertEquals(SIGNS + "A:54,110;12:134,110;TUp:300,100;", drawing());
	}

	@Test
	public void dragMovesRaisesWithShiftAndDeletesOffTheLeftEdge() throws Exception {
		drag(52, 62, 152, 32, 0);
		assertEquals(SIGNS.replace("TUp:50,60;", "TUp:150,30;"), drawing());
		// A shift press with no movement moves the entry to the end of the string.
		drag(152, 32, 152, 32, InputEvent.SHIFT_DOWN_MASK);
		String raised = SIGNS.replace("TUp:50,60;", "") + "TUp:150,30;";
		assertEquals(raised, drawing());
		drag(152, 32, 20, 32, 0);
		assertEquals(raised.replace("TUp:150,30;", "TUp:18,30;"), drawing());
		// One more pixel left, to 17, removes the entry.
		drag(20, 32, 19, 32, 0);
		assertEquals(SIGNS.replace("TUp:50,60;", ""), drawing());
	}

	@Test
	public void clearEmptiesTheDrawingAndResetBringsItBack() throws Exception {
		onEdt(() -> {
			applet.resetIt();
			return null;
		});
		assertEquals(SIGNS, drawing());
		click(104, 204);
		onEdt(() -> {
			applet.clearIt();
			return null;
		});
		assertEquals("", drawing());
		// A second reset brings back the drawing once, with the clicked TUp, not twice.
		for (int i = 0; i < 2; i++) {
			onEdt(() -> {
				applet.resetIt();
				return null;
			});
		}
		assertEquals(SIGNS + "TUp:100,200;", drawing());
	}

	@Test
	public void undoDropsTheLastEntryAndRedoPutsItBack() throws Exception {
		assertEquals(SIGNS.replace("Cr:350,60;", ""), onEdt(applet::unDoIt));
		assertEquals(SIGNS.replace("Cr:350,60;", ""), drawing());
		// Seven undos in all, one more than the six entries; six redos still restore everything.
		for (int i = 0; i < 6; i++) {
			onEdt(applet::unDoIt);
		}
		assertEquals("", drawing());
		String redone = null;
		for (int i = 0; i < 6; i++) {
			redone = onEdt(applet::reDoIt);
		}
		assertEquals(SIGNS, redone);
		assertEquals(SIGNS, drawing());
	}
}
