package com.esri.aims.viewer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Plays a web page's part: shows an IMSMap in a window.
 * Arguments (optional): a shapefile folder and a layer name in it.
 */
public class ViewerExample {

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				IMSMap map = new IMSMap();
				if (args.length == 2)
					map.addShapefileLayer(args[0], args[1]);
				JFrame frame = new JFrame("Viewer");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(map);
				frame.setSize(800, 600);
				frame.setVisible(true);
			}
		});
	}
}
