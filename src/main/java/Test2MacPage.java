import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Stands in for the web page that hosts the Test2Mac applet: it passes the page's params (given
 * as name=value arguments), serves the code base and its images, and its buttons call the
 * applet's public methods as the page's script does. It is not part of the applet.
 */
public class Test2MacPage implements AppletStub, AppletContext {
	HashMap<String, String> params = new HashMap<String, String>();
	URL codeBase;
	Test2MacPage(String[] args) throws MalformedURLException {
		for (String arg : args) {
			int i = arg.indexOf('=');
			params.put(arg.substring(0, i), arg.substring(i + 1));
		}
		codeBase = Test2Mac.class.getProtectionDomain().getCodeSource().getLocation();
		if (codeBase.getPath().endsWith(".jar")) {
			codeBase = new URL("jar:" + codeBase + "!/");
		}
	}//end constructor
	public static void main(final String[] args) {
		EventQueue.invokeLater(() -> {
			try {
				open(args);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		});
	}//end method
	/**
	 * Creates the applet with this page as its stub, starts it and shows it in a window with the
	 * page's buttons. Call on the event dispatch thread.
	 */
	static Test2Mac open(String[] args) throws MalformedURLException {
		final Test2Mac applet = new Test2Mac();
		applet.setStub(new Test2MacPage(args));
		applet.init();
		applet.start();
		applet.setPreferredSize(new Dimension(520, 380));
		JPanel buttons = new JPanel(new GridLayout(3, 0));
		for (final String name : new String[] {"Triangle_Up", "Circle_Black", "Triangle_Down", "Circle_White", "Cross_Shape"}) {
			button(buttons, name, e -> applet.setIcon(name));
		}
		button(buttons, "Text on", e -> applet.activateText("true"));
		button(buttons, "Text off", e -> applet.activateText("false"));
		button(buttons, "Clear", e -> applet.clearIt());
		button(buttons, "Reset", e -> applet.resetIt());
		button(buttons, "Undo", e -> System.out.println(applet.unDoIt()));
		button(buttons, "Redo", e -> System.out.println(applet.reDoIt()));
		button(buttons, "Drawing", e -> System.out.println(applet.getDrawing()));
		JFrame frame = new JFrame("Test2Mac");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet, BorderLayout.CENTER);
		frame.add(buttons, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
		return applet;
	}//end method
	static void button(JPanel buttons, String label, ActionListener action) {
		JButton button = new JButton(label);
		button.addActionListener(action);
		buttons.add(button);
	}//end method
	public String getParameter(String name) {
		return params.get(name);
	}//end method
	public URL getCodeBase() {
		return codeBase;
	}//end method
	public URL getDocumentBase() {
		return codeBase;
	}//end method
	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}//end method
	public AppletContext getAppletContext() {
		return this;
	}//end method
	public boolean isActive() {
		return true;
	}//end method
	public void appletResize(int width, int height) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.<String>emptyList().iterator(); }
}//end class
