/*
 * Swing panel that paints a rectangular grid of color tiles and reports the tile under a mouse
 * press to registered ColorListener objects. The grid is stored as colors[row][column]. Tile size,
 * spacing and margin are computed from the grid's dimensions, and the same three values drive
 * getPreferredSize, the pixel-to-tile hit test and paintComponent, so they must stay in step.
 * Mouse motion updates a rollover cell and repaints, and a color given to the constructor is
 * located once to mark a selected cell. Static factories build default grids, including rows of
 * lookup-table colors fetched from ResultChart.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class ColorSwatch extends JPanel {

	/**
	 * Notified in registration order on every mouse press, and transient keeps them out of the
	 * panel's serialized form. Duplicates are allowed, so a listener added twice is called twice.
	 */
	private final transient ArrayList<ColorListener> listeners =
		new ArrayList<ColorListener>();
	/**
	 * Indexed [row][column]. The code reads colors[0].length as the column count for every row, so
	 * the array must be non-empty, rectangular and free of null cells.
	 */
	private final Color[][] colors;
	private final Color color;
	/**
	 * Cell under the pointer as (row, column) in x and y, or null when the pointer is past the
	 * grid or has left the panel.
	 */
	private Point roolOverPoint = null;
	/**
	 * Uses the same (row, column) convention and is assigned only in the constructor, so presses
	 * change what listeners receive but not which cell carries the dashed marker.
	 */
	private Point selectedPoint;
	private static final Color ROLLOVER_COLOR = Color.BLACK;
	private static final Color SELECTED_COLOR = Color.BLACK;
	/**
	 * Lookup-table names passed to ResultChart.getLutColors, each giving one extra grid row in
	 * getDefaultColors. LUTS_SKIPFIRST at the same index chooses how that table is sampled.
	 */
	private static String[] LUTS_NAME = { "fire", "green fire blue", "ice", "green yellow red", "blue white red",
		"green yellow" };
	/**
	 * True asks for two extra entries and then drops the first and last, so only the inner colors
	 * fill the row.
	 */
	private static boolean[] LUTS_SKIPFIRST = { true, true, false, false, false, false };
	
	/**
	 * RGB values for the base block of getDefaultColors, which transposes and mirrors it; it holds
	 * 9 rows of 13 entries.
	 */
	private static final int[][] DEFAULT_COLORS2 = { { 0x330000, 0x331900, 0x333300, 0x193300, 0x003300, 0x003333, 0x001933, 0x000033, 0x190033, 0x330033, 0x330019, 0x190000, 0x000000 }, { 0x660000, 0x663300, 0x666600, 0x336600, 0x006600, 0x006633, 0x006666, 0x003366, 0x000066, 0x330066, 0x660066, 0x660033, 0x202020 }, { 0x990000, 0x994C00, 0x999900, 0x4C9900, 0x009900, 0x00994C, 0x009999, 0x004C99, 0x000099, 0x4C0099, 0x990099, 0x99004C, 0x404040 }, { 0xCC0000, 0xCC6600, 0xCCCC00, 0x66CC00, 0x00CC00, 0x00CC66, 0x00CCCC, 0x0066CC, 0x0000CC, 0x6600CC, 0xCC00CC, 0xCC0066, 0x606060 }, { 0xFF0000, 0xFF8000, 0xFFFF00, 0x80FF00, 0x00FF00, 0x00FF80, 0x00FFFF, 0x0080FF, 0x0000FF, 0x7F00FF, 0xFF00FF, 0xFF007F, 0x808080 }, { 0xFF3333, 0xFF9933, 0xFFFF33, 0x99FF33, 0x33FF33, 0x33FF99, 0x33FFFF, 0x3399FF, 0x3333FF, 0x9933FF, 0xFF33FF, 0xFF3399, 0xA0A0A0 }, { 0xFF6666, 0xFFB266, 0xFFFF66, 0xB2FF66, 0x66FF66, 0x66FFB2, 0x66FFFF, 0x66B2FF, 0x6666FF, 0xB266FF, 0xFF66FF, 0xFF66B2, 0xC0C0C0 }, { 0xFF9999, 0xFFCC99, 0xFFFF99, 0xCCFF99, 0x99FF99, 0x99FFCC, 0x99FFFF, 0x99CCFF, 0x9999FF, 0xCC99FF, 0xFF99FF, 0xFF99CC, 0xFFFFFF }, { 0xFFCCCC, 0xFFE5CC, 0xFFFFCC, 0xE5FFCC, 0xCCFFCC, 0xCCFFE5, 0xCCFFFF, 0xCCE5FF, 0xCCCCFF, 0xE5CCFF, 0xFFCCFF, 0xFFCCE5, 0xFFFFFF } };

	/**
	 * Flat RGB list that getDefaultColors2 lays out column by column.
	 */
	private static final int[] DEFAULT_COLORS = new int[] { 0x000000,
		0x000000, 0x696969, 0x808080, 0xA9A9A9, 0xC0C0C0, 0xD3D3D3,
		0xDCDCDC, 0xF5F5F5, 0xFFFFFF, 0x8B0000, 0xA52A2A, 0xB22222,
		0xDC143C, 0xFF0000, 0xFF6347, 0xFF7F50, 0xCD5C5C, 0xF08080,
		0xE9967A, 0xFA8072, 0xFFA07A, 0xFF4500, 0xFF8C00, 0xFFA500,
		0xFFD700, 0xB8860B, 0xDAA520, 0xEEE8AA, 0xBDB76B, 0xF0E68C,
		0x808000, 0xFFFF00, 0x9ACD32, 0x556B2F, 0x6B8E23, 0x7CFC00,
		0x7FFF00, 0xADFF2F, 0x006400, 0x008000, 0x228B22, 0x00FF00,
		0x32CD32, 0x90EE90, 0x98FB98, 0x8FBC8F, 0x00FA9A, 0x00FF7F,
		0x2E8B57, 0x66CDAA, 0x3CB371, 0x20B2AA, 0x2F4F4F, 0x008080,
		0x008B8B, 0x00FFFF, 0x00FFFF, 0xE0FFFF, 0x00CED1, 0x40E0D0,
		0x48D1CC, 0xAFEEEE, 0x7FFFD4, 0xB0E0E6, 0x5F9EA0, 0x4682B4,
		0x6495ED, 0x00BFFF, 0x1E90FF, 0xADD8E6, 0x87CEEB, 0x87CEFA,
		0x191970, 0x000080, 0x00008B, 0x0000CD, 0x0000FF, 0x4169E1,
		0x8A2BE2, 0x4B0082, 0x483D8B, 0x6A5ACD, 0x7B68EE, 0x9370DB,
		0x8B008B, 0x9400D3, 0x9932CC, 0xBA55D3, 0x800080, 0xD8BFD8,
		0xDDA0DD, 0xEE82EE, 0xFF00FF, 0xDA70D6, 0xC71585, 0xDB7093,
		0xFF1493, 0xFF69B4, 0xFFB6C1, 0xFFC0CB, 0xFAEBD7, 0xF5F5DC,
		0xFFE4C4, 0xFFEBCD, 0xF5DEB3, 0xFFF8DC, 0xFFFACD, 0xFAFAD2,
		0xFFFFE0, 0x8B4513, 0xA0522D, 0xD2691E, 0xCD853F, 0xF4A460,
		0xDEB887, 0xD2B48C, 0xBC8F8F, 0xFFE4B5, 0xFFDEAD, 0xFFDAB9,
		0xFFE4E1, 0xFFF0F5, 0xFAF0E6, 0xFDF5E6, 0xFFEFD5, 0xFFF5EE,
		0xF5FFFA, 0x708090, 0x778899, 0xB0C4DE, 0xE6E6FA, 0xFFFAF0,
		0xF0F8FF, 0xF8F8FF, 0xF0FFF0, 0xFFFFF0, 0xF0FFFF, 0xFFFAFA };

	private static final String[] DEFAULT_COLORS_NAME = new String[] {
		"none", "black", "dim gray", "gray", "dark gray", "silver",
		"light gray", "gainsboro", "white smoke", "white", "dark red",
		"brown", "firebrick", "crimson", "red", "tomato", "coral",
		"indian red", "light coral", "dark salmon", "salmon",
		"light salmon", "orange red", "dark orange", "orange", "gold",
		"dark golden rod", "golden rod", "pale golden rod", "dark khaki",
		"khaki", "olive", "yellow", "yellow green", "dark olive green",
		"olive drab", "lawn green", "chart reuse", "green yellow",
		"dark green", "green", "forest green", "lime", "lime green",
		"light green", "pale green", "dark sea green",
		"medium spring green", "spring green", "sea green",
		"medium aqua marine", "medium sea green", "light sea green",
		"dark slate gray", "teal", "dark cyan", "aqua", "cyan",
		"light cyan", "dark turquoise", "turquoise", "medium turquoise",
		"pale turquoise", "aqua marine", "powder blue", "cadet blue",
		"steel blue", "corn flower blue", "deep sky blue",
		"dodger blue", "light blue", "sky blue", "light sky blue",
		"midnight blue", "navy", "dark blue", "medium blue", "blue",
		"royal blue", "blue violet", "indigo", "dark slate blue",
		"slate blue", "medium slate blue", "medium purple",
		"dark magenta", "dark violet", "dark orchid", "medium orchid",
		"purple", "thistle", "plum", "violet", "fuchsia", "orchid",
		"medium violet red", "pale violet red", "deep pink", "hot pink",
		"light pink", "pink", "antique white", "beige", "bisque",
		"blanched almond", "wheat", "corn silk", "lemon chiffon",
		"light golden rod yellow", "light yellow", "saddle brown",
		"sienna", "chocolate", "peru", "sandy brown", "burly wood",
		"tan", "rosy brown", "moccasin", "navajo white", "peach puff",
		"misty rose", "lavender blush", "linen", "old lace",
		"papaya whip", "sea shell", "mint cream", "slate gray",
		"light slate gray", "light steel blue", "lavender",
		"floral white", "alice blue", "ghost white", "honeydew",
		"ivory", "azure", "snow" };
	
	private static final int[][] DEFAULT_COLORS3 = { { 0xFFFFFF, 0xEEEEEE, 0xDDDDDD, 0xCCCCCC, 0xBBBBBB, 0xAAAAAA, 0xFFCC00, 0xFF9900, 0xFF6600, 0xFF3300, 0x999999, 0x888888, 0x666666, 0x444444, 0x222222, 0x000000 }, { 0x99CC00, 0x000000, 0x000000, 0x000000, 0x000000, 0xCC9900, 0xFFCC33, 0xFFCC66, 0xFF9966, 0xFF6633, 0xCC3300, 0x000000, 0x000000, 0x000000, 0x000000, 0xCC0033 }, { 0xCCFF00, 0xCCFF33, 0x333300, 0x666600, 0x999900, 0xCCCC00, 0xFFFF00, 0xCC9933, 0xCC6633, 0x330000, 0x660000, 0x990000, 0xCC0000, 0xFF0000, 0xFF3366, 0xFF0033 }, { 0x99FF00, 0xCCFF66, 0x99CC33, 0x666633, 0x999933, 0xCCCC33, 0xFFFF33, 0x996600, 0x993300, 0x663333, 0x993333, 0xCC3333, 0xFF3333, 0xCC3366, 0xFF6699, 0xFF0066 }, { 0x66FF00, 0x99FF66, 0x66CC33, 0x669900, 0x999966, 0xCCCC66, 0xFFFF66, 0x996633, 0x663300, 0x996666, 0xCC6666, 0xFF6666, 0x990033, 0xCC3399, 0xFF66CC, 0xFF0099 }, { 0x33FF00, 0x66FF33, 0x339900, 0x66CC00, 0x99FF33, 0xCCCC99, 0xFFFF99, 0xCC9966, 0xCC6600, 0xCC9999, 0xFF9999, 0xFF3399, 0xCC0066, 0x990066, 0xFF33CC, 0xFF00CC }, { 0x00CC00, 0x33CC00, 0x336600, 0x669933, 0x99CC66, 0xCCFF99, 0xFFFFCC, 0xFFCC99, 0xFF9933, 0xFFCCCC, 0xFF99CC, 0xCC6699, 0x993366, 0x660033, 0xCC0099, 0x330033 }, { 0x33CC33, 0x66CC66, 0x00FF00, 0x33FF33, 0x66FF66, 0x99FF99, 0xCCFFCC, 0xFFFFE3, 0xFFFFFF, 0xFFE3FF, 0xCC99CC, 0x996699, 0x993399, 0x990099, 0x663366, 0x660066 }, { 0x006600, 0x336633, 0x009900, 0x339933, 0x669966, 0x99CC99, 0xE3FFFF, 0xFFFFFF, 0xFFFFFF, 0xFFCCFF, 0xFF99FF, 0xFF66FF, 0xFF33FF, 0xFF00FF, 0xCC66CC, 0xCC33CC }, { 0x003300, 0x00CC33, 0x006633, 0x339966, 0x66CC99, 0x99FFCC, 0xCCFFFF, 0x3399FF, 0x99CCFF, 0xCCCCFF, 0xCC99FF, 0x9966CC, 0x663399, 0x330066, 0x9900CC, 0xCC00CC }, { 0x00FF33, 0x33FF66, 0x009933, 0x00CC66, 0x33FF99, 0x99FFFF, 0x99CCCC, 0x0066CC, 0x6699CC, 0x9999FF, 0x9999CC, 0x9933FF, 0x6600CC, 0x660099, 0xCC33FF, 0xCC00FF }, { 0x00FF66, 0x66FF99, 0x33CC66, 0x009966, 0x66FFFF, 0x66CCCC, 0x669999, 0x003366, 0x336699, 0x6666FF, 0x6666CC, 0x666699, 0x330099, 0x9933CC, 0xCC66FF, 0x9900FF }, { 0x00FF99, 0x66FFCC, 0x33CC99, 0x33FFFF, 0x33CCCC, 0x339999, 0x336666, 0x006699, 0x003399, 0x3333FF, 0x3333CC, 0x333399, 0x333366, 0x6633CC, 0x9966FF, 0x6600FF }, { 0x00FFCC, 0x33FFCC, 0x00FFFF, 0x00CCCC, 0x009999, 0x006666, 0x003333, 0x3399CC, 0x3366CC, 0x0000FF, 0x0000CC, 0x000099, 0x000066, 0x000033, 0x6633FF, 0x3300FF }, { 0x00CC99, 0x000000, 0x000000, 0x000000, 0x000000, 0x0099CC, 0x33CCFF, 0x66CCFF, 0x6699FF, 0x3366FF, 0x0033CC, 0x000000, 0x000000, 0x000000, 0x000000, 0x3300CC }, { 0x000000, 0x222222, 0x444444, 0x666666, 0x888888, 0x999999, 0x00CCFF, 0x0099FF, 0x0066FF, 0x0033FF, 0xAAAAAA, 0xBBBBBB, 0xCCCCCC, 0xDDDDDD, 0xEEEEEE, 0xFFFFFF } };

	/**
	 * Starts with no selected cell and the default grid.
	 */
	public ColorSwatch() {
		this(null);
	}

	public ColorSwatch(final Color color) {
		this(color, getDefaultColors());
	}

	/**
	 * The array is stored as given, so later edits to it show up on the next repaint and in hit
	 * tests.
	 */
	public ColorSwatch(final Color color, final Color[][] colors) {
		this.color = color;
		this.colors = colors;
		// Null when color is null or absent from the grid, and in that case no dashed marker is
		// drawn.
		selectedPoint = getColorCoord(color);
		setOpaque(true);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		// One object serves as both mouse and motion listener, and only exit, move and press do
		// any work.
		MouseInputListener mouseListener = new MouseInputListener() {

			@Override
			public void mouseClicked(final MouseEvent e) {
			}

			@Override
			public void mouseDragged(final MouseEvent e) {
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				// Clears the rollover so no outline lingers after the pointer leaves the panel.
				roolOverPoint = null;
				repaint();
			}

			@Override
			public void mouseMoved(final MouseEvent e) {
				// Null past the grid's right or bottom edge, which removes the outline on the next
				// paint.
				roolOverPoint = getColorCoord(e.getX(), e.getY());
				repaint();
			}

			@Override
			public void mousePressed(final MouseEvent e) {
				// Null when the press falls outside the grid, and that null is still passed to
				// every listener, so handlers must accept it. On the default grid's top-left cell
				// the value is the fully transparent color.
				final Color color = getColor(e.getX(), e.getY());
				// Listeners must not add or remove listeners inside handleColor, because the
				// ArrayList iterator would then throw ConcurrentModificationException.
				for (final Iterator iterator = listeners.iterator(); iterator
					.hasNext();) {
					final ColorListener listener = (ColorListener) iterator.next();
					listener.handleColor(color);
				}
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
			}
		};
		// Motion events need a separate registration. Without this second call mouseMoved never
		// fires and no rollover outline is drawn.
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
	}

	public Color[][] getColors() {
		return colors;
	}

	/**
	 * Each tile takes boxSize plus one gap; the trailing gap is dropped and a margin is added on
	 * both sides. For the default 19 by 9 grid, boxSize is 15 and gap is 1, so width = 16 * 9 + 4
	 * - 1 = 147 and height = 16 * 19 + 4 - 1 = 307.
	 */
	@Override
	public Dimension getPreferredSize() {
		final int boxSize = getColorSize();
		final int gap = getColorSpacing();
		final int margin = getMargin();
		final int preferredWidth = (boxSize + gap) * colors[0].length + 2 *
			margin - gap;
		final int preferredHeight = (boxSize + gap) * colors.length + 2 * margin -
			gap;
		return new Dimension(preferredWidth, preferredHeight);
	}

	/**
	 * Pixel inset around the grid, read alike by sizing, hit testing and painting. A subclass that
	 * overrides it moves all three together.
	 */
	public int getMargin() {
		return 2;
	}

	/**
	 * Indexes colors[row][column] through the Point's x and y, which hold row and column.
	 */
	private Color getColor(final int x, final int y) {
		final Point point = getColorCoord(x, y);
		return point != null ? colors[point.x][point.y] : null;
	}

	/**
	 * Maps a panel pixel to (row, column) by dividing its offset from the margin by the cell
	 * pitch, which is size plus spacing. With pitch 16, pixel (35, 20) gives offsets (33, 18), so
	 * column 2 and row 1. Integer division truncates toward zero, so small negative offsets still
	 * yield index 0, and a pixel in the gap after a tile counts as that tile.
	 */
	private Point getColorCoord(final int x, final int y) {
		final int margin = getMargin();
		final int colorSize = getColorSize();
		final int colorSpacing = getColorSpacing();
		final int i = x - margin;
		final int j = y - margin;
		final int col = i / (colorSize + colorSpacing);
		final int row = j / (colorSize + colorSpacing);
		if (col >= 0 && col < colors[0].length && row >= 0 &&
			row < colors.length) {
			return new Point(row, col);
		}
		return null;
	}

	/**
	 * Linear scan in row-major order, so with duplicate colors the first match wins. Color.equals
	 * compares the full RGBA value, so a color that differs only in alpha does not match.
	 */
	private Point getColorCoord(final Color c) {
		if (c != null) {
			for (int i = 0; i < colors.length; i++) {
				for (int j = 0; j < colors[i].length; j++) {
					if (colors[i][j].equals(c)) {
						return new Point(i, j);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Leaves a one-pixel gap only when tiles are larger than 2 pixels, so the smallest tiles sit
	 * edge to edge.
	 */
	private int getColorSpacing() {
		return getColorSize() > 2 ? 1 : 0;
	}

	/**
	 * Picks the largest tile size whose column and row limits both hold. The default grid has 9
	 * columns and 19 rows, fails the first two checks on rows, and gets 15. Grids past 96 columns
	 * or 64 rows fall back to 2 pixels.
	 */
	private int getColorSize() {
		if (colors[0].length <= 12 && colors.length <= 8) {
			return 30;
		}
		if (colors[0].length <= 24 && colors.length <= 16) {
			return 20;
		}
		if (colors[0].length <= 48 && colors.length <= 32) {
			return 15;
		}
		if (colors[0].length <= 96 && colors.length <= 64) {
			return 6;
		}
		return 2;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(
	            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final int width = getWidth();
		final int height = getHeight();
		final int margin = getMargin();
		final int colorSize = getColorSize();
		final int colorSpacing = getColorSpacing();
		// The whole panel is cleared to the background first, so the margin and the gaps between
		// tiles show it.
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < colors.length; i++) {
			// Uses the first row's length for every row, which is why the grid must be
			// rectangular.
			for (int j = 0; j < colors[0].length; j++) {
				final Color c = colors[i][j];
				// A fully transparent cell, such as the default grids' top-left corner, cannot
				// show through its own fill. It is drawn instead as white with a red diagonal from
				// its top-right to its bottom-left corner.
				if (c.getAlpha() > 0) {
					g.setColor(c);
					g.fillRect(j * (colorSize + colorSpacing) + margin, i *
						(colorSize + colorSpacing) + margin, colorSize, colorSize);
				}
				else {
					// draw a transparent tile
					g.setColor(Color.WHITE);
					g.fillRect(j * (colorSize + colorSpacing) + margin, i *
						(colorSize + colorSpacing) + margin, colorSize, colorSize);
					g.setColor(Color.RED);
					g.drawLine(j * (colorSize + colorSpacing) + margin + colorSize, i *
						(colorSize + colorSpacing) + margin, j *
						(colorSize + colorSpacing) + margin, i * (colorSize + colorSpacing) + margin + colorSize);
				}
				// The outline starts one spacing before the tile and spans size plus spacing.
				// Since drawRect covers width + 1 pixels, with spacing 1 the outline lands exactly
				// in the gaps around the tile.
				if (roolOverPoint != null && roolOverPoint.x == i &&
					roolOverPoint.y == j)
				{
					g.setColor(ROLLOVER_COLOR);
					g.drawRect(j * (colorSize + colorSpacing) + margin - colorSpacing,
						i * (colorSize + colorSpacing) + margin - colorSpacing,
						colorSize + colorSpacing, colorSize + colorSpacing);
				}
				// Drawn after the rollover outline in the same rectangle, dashed 2 pixels on and 2
				// off. The previous stroke is saved and restored so later tiles and outlines are
				// not dashed.
				if (selectedPoint != null && selectedPoint.x == i &&
					selectedPoint.y == j)
				{
					Stroke stroke = g2d.getStroke();
					float dash[] = {2.0f, 2.0f};
					g2d.setStroke(new BasicStroke(1.0f,
			                BasicStroke.CAP_BUTT,
			                BasicStroke.JOIN_MITER,
			                1.0f, dash, 0.0f));
					g2d.setColor(SELECTED_COLOR);
					g2d.drawRect(j * (colorSize + colorSpacing) + margin - colorSpacing,
						i * (colorSize + colorSpacing) + margin - colorSpacing,
						colorSize + colorSpacing, colorSize + colorSpacing);
					g2d.setStroke(stroke);
				}
			}
		}
	}
	
	public void addColorListener(final ColorListener listener) {
		listeners.add(listener);
	}

	/**
	 * ArrayList.remove drops only the first registration of a listener that was added more than
	 * once.
	 */
	public void removeColorListener(final ColorListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Fills an 11-row grid column by column, so entry k goes to row k % 11 and column k / 11. With
	 * 139 colors that gives ceil(139 / 11) = 13 columns and 143 cells, and the last 4 cells are
	 * padded with white. The top-left cell is then replaced by a fully transparent color, which
	 * hides the list's first entry.
	 */
	public static Color[][] getDefaultColors2() {
		final int row = 11;
		final int col = (int) Math.ceil((double) DEFAULT_COLORS.length / row);
		final Color[][] colors = new Color[row][col];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				final int k = j * row + i;
				colors[i][j] = (k < DEFAULT_COLORS.length ? new Color(
					DEFAULT_COLORS[k]) : Color.WHITE);
			}
		}
		colors[0][0] = new Color(0, 0, 0, 0);
		return colors;
	}

	/**
	 * Builds a 19 by 9 grid. The 9 by 13 base block is transposed and mirrored on both axes,
	 * colors[i][j] = DEFAULT_COLORS2[8 - j][12 - i], so each base column becomes a row read in
	 * reverse. One row per lookup table follows below the base rows.
	 */
	public static Color[][] getDefaultColors() {
		int nc = DEFAULT_COLORS2[0].length;
		int nl = DEFAULT_COLORS2.length;
		final Color[][] colors = new Color[nc + LUTS_NAME.length][nl];
		for (int i = 0; i < nc; i++) {
			for (int j = 0; j < nl; j++) {
				colors[i][j] = new Color(DEFAULT_COLORS2[nl - 1 - j][nc - 1 - i]);
			}
		}
		for (int k = 0; k < LUTS_NAME.length; k++) {
			if (LUTS_SKIPFIRST[k]) {
				// Asks for nl + 2 colors and copies indices nl down to 1, dropping the first and
				// last. With nl = 9 and 11 colors returned, cell j takes lut[9 - j]. The loop
				// bound relies on the table coming back with the requested length.
				Color[] lut = ResultChart.getLutColors(LUTS_NAME[k], nl + 2);
				for (int j = 0; j < lut.length - 2; j++) {
					colors[k + nc][j] = lut[lut.length - j - 2];
				}
			}
			else {
				// Uses all nl colors in reverse, so cell j takes lut[nl - 1 - j].
				Color[] lut = ResultChart.getLutColors(LUTS_NAME[k], nl);
				for (int j = 0; j < lut.length; j++) {
					colors[k + nc][j] = lut[lut.length - j - 1];
				}
			}
		}
		// Overwrites the base block's corner with a fully transparent color. paintComponent draws
		// it as a crossed white tile, and a press reports it to listeners unchanged.
		colors[0][0] = new Color(0, 0, 0, 0);
		return colors;
	}

}
