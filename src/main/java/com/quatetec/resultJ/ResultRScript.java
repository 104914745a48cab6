/*
 * Runs an R script over result data through Rserve and shows what it returns, as PNG plot images
 * or as a table. Settings come from a Property: heading columns, script lines, a filter and an
 * optional series column. For each series key, getDataInstructions turns the column values into R
 * statements that build a two-dimensional array named values, the script lines run after them, and
 * the script's output variable or plot is read back; runScript writes that output into the list
 * items instead. runScript, getImages and getTableModel each open their own RConnection and close
 * it in a finally block.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

public class ResultRScript extends ResultSubPanel implements Serializable {
  /**
   * 1 draws the script's plots as images; any other value shows a table with the script's output
   * as its last column.
   */
  private final int mode;
  private final String[] headings;
  private final String[] instructions;
  private final String criteria;
  /**
   * When empty, getTableModel adds no Series column.
   */
  private final String series;
  /**
   * Fixed at construction; true when no script line would run, which makes both panel methods
   * return a blank JPanel.
   */
  private final boolean isEmpty;
  private static final long serialVersionUID = 1L;

  public ResultRScript() {
    this(new Property());
  }

  public ResultRScript(Property parameters) {
    this(null, parameters);
  }

  public ResultRScript(Result result, Property parameters) {
    super(result, parameters);
    mode = parameters.getI("MODE", 0);
    // The default holds a single null heading.
    headings = (String[])parameters.get("HEADINGS", new String[1]);
    instructions =
        (String[])parameters.get("INSTRUCTIONS", new String[0]);
    criteria = parameters.getS("FILTER", "");
    series = parameters.getS("SERIES", "");
    isEmpty = !containsInstructions(instructions);
  }

  public ResultRScript duplicate() {
    return new ResultRScript(result, parameters);
  }

  /**
   * True if at least one line is non-null, non-empty and does not start with '#': {"# note", ""}
   * gives false, as does an empty array. A line with spaces before '#' counts as an instruction.
   */
  public static boolean containsInstructions(String[] in) {
    if (in.length > 0)
      for (String s : in)
        if (s != null && !s.isEmpty() && !s.startsWith("#")) return true;
    return false;
  }

  public String[] getHeadings() {
    return headings;
  }

  /**
   * Mode 1 returns the image panel itself; other modes wrap the table in a white, borderless
   * scroll pane inside a new panel.
   */
  public JPanel getPanel(int width, int height) {
    if (!isEmpty) {
      switch (mode) {
        case 1:
          return (JPanel)getRawComponent();
        default:
          JPanel panel = new JPanel();
          JScrollPane scrollPane = new MicrobeJScrollPane();
          scrollPane.setBackground(Color.white);
          scrollPane.setViewportView(getRawComponent());
          scrollPane.getViewport().setBackground(Color.white);
          scrollPane.setBorder(null);
          panel.add(scrollPane);
          return panel;
      }
    }
    return new JPanel();
  }  

  /**
   * Both branches build from resultModel. In mode 1 there is one label per image, and a null array
   * from getImages leaves the panel empty.
   */
  public Component getRawComponent() {
    if (!isEmpty) {
      switch (mode) {
        case 1:
          JPanel panel = new JPanel();
          panel.setLayout(new FlowLayout());
          Image[] images = getImages(resultModel);
          if (images != null)
            for (Image img : images)
              panel.add(new JLabel(new ImageIcon(img)));
          return panel;
        default:
          DefaultTableModel model = getTableModel(resultModel);
          MicrobeJTable table = new MicrobeJTable(model);
          table.setFont(new Font("Tahoma", Font.PLAIN, 10));
          table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          table.setLayoutMenu(getMenuLayout());
          table
              .getTableHeader()
              .setDefaultRenderer(new SimpleHeaderRenderer());
          return table;
      }
    }
    return new JPanel();
  }

  public String getCriteria() {
    return criteria;
  }

  /**
   * Used as the output column name; with an empty name, runScript's count 0 gives index 1 and the
   * label RSCRIPT_1.
   */
  public String getLabel(int index) {
    return name.isEmpty() ? "RSCRIPT_" + index : name;
  }

  public static ResultRScript[] toArray(Property[] p) {
    if (p != null) {
      ResultRScript[] results = new ResultRScript[p.length];
      for (int i = 0; i < p.length; i++)
        results[i] = new ResultRScript(p[i]);
      return results;
    }
    return new ResultRScript[0];
  }

  /**
   * Only scripts whose isActive() is true get a child node.
   */
  public static DefaultMutableTreeNode getTreeNode(String title,
      Property[] scripts) {
    DefaultMutableTreeNode root =
        new IconNode(title, RJ.getIcon("R_mini"));
    for (ResultRScript s : ResultRScript.toArray(scripts))
      if (s.isActive()) root.add(ResultRScript.getTreeNode(s));
    return root;
  }

  /**
   * One child per heading, numbered from 1: headings {"Length","Width"} give "Data 1 : Length" and
   * "Data 2 : Width", and a null heading shows as "Data 1 : null".
   */
  public static DefaultMutableTreeNode getTreeNode(ResultRScript script) {
    String[] headings = script.getHeadings();
    DefaultMutableTreeNode root =
        new IconNode("R", RJ.getIcon("R_mini"));
    for (int index = 0; index < headings.length; index++) {
      root.add(new IconNode("Data " + (index + 1) + " : " + headings[index],
          RJ.getIcon("type_number")));
    }
    return root;
  }

  /**
   * Returns the label used as the column name. For each series key the script runs on that key's
   * rows. A single returned value is copied to every item; otherwise item i gets out[i], and items
   * past the end of out are left untouched. Rserve errors become a warning, and the label is still
   * returned.
   */
  public String runScript(EditListTableModel model, int count) {
    String title = getLabel(count + 1);
    ResultData data = new ResultData(model, headings, series, "", criteria);
    RConnection c = null;
    try {
      c = new RConnection();
      for (Object value : data.series()) {
        Object[] out = getDataObjects(c, data, value);
        EditListItem[] items = data.getItems(value);
        if (out != null) { // fill data in model
          if (out.length == 1) { // single value for every item
            for (int i = 0; i < items.length; i++) {
              items[i].set(title, out[0]);
            }
          } else { // one value per item
            for (int i = 0; i < items.length; i++) {
              if (i < out.length) {
                items[i].set(title, out[i]);
              }
            }
          }
        }
      }
    } catch (RserveException e) {
      String msg = e.toString();
      // Drops the text up to the first colon plus the following space; with no colon, indexOf
      // gives -1 and the message is shown from its second character.
      RJ.showWarning("RServe: " + msg.substring(msg.indexOf(":") + 2));
    } catch (REXPMismatchException e) {
      String msg = e.toString();
      RJ.showWarning("RServe: " + msg.substring(msg.indexOf(":") + 2));
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return title;
  }

  /**
   * Returns one image per series key, in key order, or null if the PNG device cannot be opened;
   * after a caught error, the images gathered so far are returned.
   */
  public Image[] getImages(EditListTableModel model) {
    ResultData data = new ResultData(model, headings, series, "", criteria);
    ArrayList<Image> images = new ArrayList<Image>();
    Object[] keys = data.series();
    RConnection c = null;
    try {
      String ext = "png";
      String file = "output." + ext;
      c = new RConnection();
      for (Object value : keys) {
        String[] dataInstructions = getDataInstructions(data, value);
        for (String s : dataInstructions) {
          c.eval(s);
        }
        // try() turns a device failure into a try-error value instead of an Rserve exception, so
        // the check below can report it.
        REXP r =
            c.parseAndEval("try(" + ext + "('" + file + "'))");
        if (r.inherits("try-error")) {
          RJ.showWarning("RServe: Can't open " + ext
              + " graphics device:\n" + r.asString());
          // Yields the first recorded warning name, or 0, which is not a string, so nothing more
          // is shown.
          REXP ce =
              c.eval("if (exists('last.warning') && length(last.warning)>0) "
                      + "names(last.warning)[1] else 0");
          if (ce.isString())
            RJ.showWarning("RServe: " + ce.asString());
          return null;
        }
        boolean plot = false;
        for (String s : instructions) {
          if (!s.isEmpty() && !s.startsWith("#")) {
            c.eval(s);
            plot |= s.contains("plot");
          }
        }
        // Closing the device writes the plot to the file before it is read back.
        c.parseAndEval("dev.off()");
        // Reads at most 1024*1024 = 1048576 raw bytes, deletes the file, and returns the bytes as
        // the last value.
        REXP out =
            c.parseAndEval("r=readBin('" + file + "','raw',1024*1024); "
                + "unlink('" + file + "'); r");
        Image image =
            Toolkit.getDefaultToolkit().createImage(out.asBytes());
        images.add(image);
      }
    } catch (RserveException e) {
        String msg = e.toString();
        RJ.showWarning("RServe: " + msg.substring(msg.indexOf(":") + 2));
    } catch (REXPMismatchException e) {
        String msg = e.toString();
        RJ.showWarning("RServe: " + msg.substring(msg.indexOf(":") + 2));
    } catch (Exception e) {
        String msg = e.toString();
        RJ.showWarning("RServe: " + msg);
    } finally {
        if (c != null) c.close();
    }
    return images.toArray(new Image[0]);
  }

  /**
   * Columns are the headings, then Series when a series is set, then Output: headings {"A","B"}
   * with series "S" give p = 2, nCol = 4 and A, B, Series[S], Output; with no series, nCol = 3. An
   * Rserve error shows a warning and returns null.
   */
  public DefaultTableModel getTableModel(EditListTableModel model) {

    if (model == null) {
      return new DefaultTableModel();
    }

    ResultData data = new ResultData(model, headings, series, "", criteria);
    RConnection c = null;
    int p = series.isEmpty() ? 1 : 2;
    int nCol = headings.length + p;
    // copyOf pads the extra slots with null; the last slot, and the one before it when a series is
    // set, are filled next.
    String[] columnNames = Arrays.copyOf(headings, nCol);
    columnNames[nCol - 1] = "Output";
    if (!series.isEmpty())
      columnNames[nCol - 2] = "Series[" + series + "]";
    Object[] keys = data.series();
    DefaultTableModel tableModel = null;
    // outSeries[series][columns][rows]
    Object[][][] outSeries = new Object[keys.length][][];
    try {
      c = new RConnection();
      int nRow = 0;
      for (int i = 0; i < keys.length; i++) {
        outSeries[i] = new Object[nCol][];
        Object[][] table = data.getO(keys[i]);
        // Row count comes from the first column; no columns, or a null first column, gives 0 rows.
        int n = table.length > 0 && table[0] != null ? table[0].length : 0;
        nRow += n;
        // Keeps the key's columns and adds empty slots for Series and Output, so each series stays
        // column-major until the merge.
        outSeries[i] = Arrays.copyOf(table, nCol);
        outSeries[i][nCol - 1] = new Object[n];
        if (!series.isEmpty()) {
          outSeries[i][nCol - 2] = new Object[n];
          for (int j = 0; j < n; j++) {
            outSeries[i][nCol - 2][j] = keys[i];
          }
        }
        Object[] out = getDataObjects(c, data, keys[i]);
        if (out != null) { // fill data in model
          if (out.length == 1) { // single value for every row
            for (int j = 0; j < n; j++) {
              outSeries[i][nCol - 1][j] = out[0];
            }
          } else { // one value per row
            for (int j = 0; j < n; j++) {
              if (j < out.length) {
                outSeries[i][nCol - 1][j] = out[j];
              }
            }
          }
        }
      }
      // Merge outSerie in one output
      Object[][] tableData = new Object[nRow][nCol];
      int index = 0;
      // Transposes each series from columns to rows and stacks the series in key order; index ends
      // at nRow.
      for (int i = 0; i < outSeries.length; i++) {
        Object[][] serie = outSeries[i];
        int n = serie.length > 0 && serie[0] != null ? serie[0].length : 0;
        for (int j = 0; j < n; j++) {
          for (int k = 0; k < nCol; k++) {
            tableData[index][k] = serie[k][j];
          }
          index++;
        }
      }
      tableModel = new DefaultTableModel(tableData, columnNames);
    } catch (RserveException e) {
      String msg = e.toString();
      RJ.showWarning("RServe: " + msg.substring(msg.indexOf(":") + 2));
    } catch (REXPMismatchException e) {
      String msg = e.toString();
      RJ.showWarning("RServe: " + msg.substring(msg.indexOf(":") + 2));
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return tableModel;
  }

  /**
   * Sends the data, runs each non-empty line not starting with '#', then reads the R variable
   * output. That read happens only if some run line contains the text "output" anywhere; otherwise
   * a warning is shown and null is returned. Numeric vectors go through Geometry.toNumber, and
   * other vectors come back as strings.
   */
  public Object[] getDataObjects(RConnection c, ResultData data, Object value)
      throws RserveException, REXPMismatchException {
    Object[] out = null;
    String[] dataInstructions = getDataInstructions(data, value);
    for (String s : dataInstructions)
      c.eval(s); // send data
    boolean output = false;
    for (String s : instructions) {
      if (!s.isEmpty() && !s.startsWith("#")) {
        c.eval(s);
        output |= s.contains("output");
      }
    }
    if (output) {
      REXP r = c.eval("output");
      if (r.isNumeric()) {
        if (r.isVector())
          out = Geometry.toNumber(r.asDoubles());
        else {
          out = new Double[1];
          out[0] = r.asDouble();
        }
      } else {
        if (r.isVector())
          out = r.asStrings();
        else {
          out = new Double[1];
          out[0] = r.asString();
        }
      }
    } else
      RJ.showWarning("RServe: R script must assign the 'output' variable");
    return out;
  }

  /**
   * One statement list per series key, in the order of data.series().
   */
  public String[][] getDataInstructions(EditListTableModel model) {
    ResultData data = new ResultData(model, headings, series, "", criteria);
    Object[] keys = data.series();
    String[][] dataInstructions = new String[keys.length][];
    for (int i = 0; i < keys.length; i++) {
      dataInstructions[i] = getDataInstructions(data, keys[i]);
    }
    return dataInstructions;
  }

  public String[] getDataInstructions(ResultData data) {
    Object[][] columns = new Object[headings.length][];
    for (int i = 0; i < headings.length; i++) {
      columns[i] = data.getO(i);
    }
    return getDataInstructions(columns, headings);
  }

  public String[] getDataInstructions(ResultData data, Object key) {
    Object[][] columns = new Object[headings.length][];
    for (int i = 0; i < headings.length; i++) {
      columns[i] = data.getO(i, key);
    }
    return getDataInstructions(columns, headings);
  }

  public static String[] getDataInstructions(Object[][] columns,
      String[] headings) {
    return getDataInstructions(columns, headings, null);
  }

  /**
   * Each column becomes vector1, vector2 and so on, followed by cNames, rNames and one array()
   * call. R fills that array column by column, so each vector becomes one column. Two columns of 3
   * values give five statements, the last with dim = c(3,2). Without rowNames, rows are named "1"
   * up to the longest column's length.
   */
  public static String[] getDataInstructions(Object[][] columns,
      String[] headings, String[] rowNames) {
    ArrayList<String> list = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    sb.append("c(");
    int row = 0;
    for (int i = 0; i < columns.length; i++) {
      String vectorName = "vector" + (i + 1);
      list.add(vectorName + " <- " + toRArray(columns[i]));
      sb.append(vectorName);
      if (i < columns.length - 1)
        sb.append(",");
      row = Math.max(row, columns[i].length);
    }
    if (rowNames == null) {
      rowNames = new String[row];
      for (int i = 0; i < row; i++) {
        rowNames[i] = Integer.toString(i+1);
      }
    }
    sb.append(")");
    list.add("cNames <-" + toRArray(headings));
    list.add("rNames <-" + toRArray(rowNames));
    list.add("values <- array(" + sb.toString() + ","
        + "dim = c(" + rowNames.length + "," + headings.length + ")," + 
        "dimnames = list(rNames,cNames))");
    return list.toArray(new String[0]);
  }

  // escapes a value for use inside a double-quoted R string literal
  private static String escapeR(String s) {
    // Backslashes are doubled before quotes are escaped, so the backslash added before a quote is
    // not doubled again: say "hi" becomes say \"hi\". A null returns null, which
    // StringBuilder.append writes as null.
    return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  /**
   * Values that Property.isNumeric accepts go in unquoted; every other value is written as an
   * escaped, double-quoted R string.
   */
  public static String toRArray(Object[] o) {
    StringBuilder b = new StringBuilder();
    b.append("c(");
    for (int i = 0; i < o.length; i++) {
      if (Property.isNumeric(o[i]))
        b.append(Property.toString(o[i], -1));
      else {
        b.append("\"");
        b.append(escapeR(Property.toString(o[i])));
        b.append("\"");
      }
      if (i < o.length - 1)
        b.append(",");
    }
    b.append(")");
    return b.toString();
  }

  /**
   * Uses Double.toString, so {1.5, 2.0} gives c(1.5,2.0), and an empty array gives c().
   */
  public static String toRArray(double[] d) {
    StringBuilder b = new StringBuilder();
    b.append("c(");
    for (int i = 0; i < d.length; i++) {
      b.append(Double.toString(d[i]));
      if (i < d.length - 1)
        b.append(",");
    }
    b.append(")");
    return b.toString();
  }

  /**
   * Every element is quoted, so a null element becomes "null".
   */
  public static String toRArray(String[] s) {
    StringBuilder b = new StringBuilder();
    b.append("c(");
    for (int i = 0; i < s.length; i++) {
      b.append("\"");
      b.append(escapeR(s[i]));
      b.append("\"");
      if (i < s.length - 1)
        b.append(",");
    }
    b.append(")");
    return b.toString();
  }

  /**
   * Fixed HTML with the Rserve setup steps.
   */
  public static String getHelpMsg() {
    StringBuilder b = new StringBuilder();
    b.append("<html>");
    b.append("<p style=\"font-family:" + "Gill Sans Extrabold, sans-serif;"
        + "font-size:8px\">" + "In order to use the <b>R script function</b>"
        + " you must follow these instructions:</p></br>");
    b.append("<ol style=\"margin: 12;\">");
    b.append("<li style=\"font-family:" + "Gill Sans Extrabold, sans-serif;"
        + "font-size:8px\">" + "Install the R workbench*</li>");
    b.append("<li style=\"font-family:" + "Gill Sans Extrabold, sans-serif;"
        + "font-size:8px\">" + "Install the RServe package*: "
        + "<strong> install.packages(\"Rserve\")</strong></li>");
    b.append("<li style=\"font-family:" + "Gill Sans Extrabold, sans-serif;"
        + "font-size:8px\">" + "Import the Rserve package: "
        + "<strong> library(Rserve)</strong></li>");
    b.append("<li style=\"font-family:" + "Gill Sans Extrabold, sans-serif;"
        + "font-size:8px\">" + "Start Rserve server: "
        + "<strong> Rserve()</strong></li>");
    b.append("<li style=\"font-family:" + "Gill Sans Extrabold, sans-serif;"
        + "font-size:8px\">"
        + "Click on the Refresh button</strong></li>");
    b.append("<ol>");
    b.append("<p style=\"font-family:" + "Gill Sans Extrabold, sans-serif;"
        + "font-size:8px\"><small>*if not already installed</small></p>");
    b.append("</html>");
    return b.toString();
  }
}
