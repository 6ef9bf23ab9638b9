/*
 * Builds an HTML table report for one of several report types from rows of string cells, writes it
 * into a temporary report directory and opens it with the desktop's default handler for the file.
 * viewReport drives the path: it chooses the output file and header columns, then generateHtml
 * assembles the page from getReportTitle, getCss and createTableBody, which encodes cell text
 * through escapeHtml and turns some cells into file links using a class-id-to-path map.
 * createHtmlFile writes the result before the page is opened, so opening only happens after a
 * successful write. getAllFileMap is a separate entry point that reads the file list from the
 * database into two maps keyed by class id.
 */
package org.app.vb.report.utility;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ResultSetObject;
import org.app.vb.utility.ApplicationUtility;

public class ReportUtility {
	
	private static final Logger log = Logger.getLogger(ReportUtility.class);
	
	/**
	 * This function is used to create temp directory and based on report type will genarate html report.
	 * @param reportType
	 * @param refList
	 */
	
	public static void viewReport(int reportType, ArrayList<String[]> refList, Map<Integer, String> allFileMap, int[] grandTotal) {
		String[] columns = null;
		ArrayList<String> headerColumns = null;
		String reportHtml = Constants.EMPTY;
		File tempReportDir = null;
		
		try {
			tempReportDir = new File(Constants.REPORT_TEMP_DIRECTORY);
			
			if(!tempReportDir.exists()) {
				// The result of mkdirs is not checked. If the directory cannot be made, the write
				// below fails and no report is opened.
				tempReportDir.mkdirs();
			}
			
			// For a report type that matches none of the known constants this is the empty string,
			// but getHeaderColums below then throws a NullPointerException, so control jumps to
			// the catch and nothing is written.
			String tempReportPath = getTempReportPath(reportType);
			
			headerColumns = new ArrayList<String>();
			// The header count here should match the number of cells in each row of refList, since
			// rows are written cell for cell with no padding or trimming.
			columns = getHeaderColums(reportType);
			for(int index = 0; index < columns.length; index ++) {
				headerColumns.add(columns[index]);
			}
			
			reportHtml = generateHtml(reportType, headerColumns, refList, allFileMap, grandTotal);
			// A write failure is thrown to the catch below, so an older file of the same name is
			// not opened.
			createHtmlFile(tempReportPath, reportHtml);
			
			// getDesktop throws UnsupportedOperationException where desktop actions are not
			// supported, and open throws IOException when no application is associated with the
			// file; both end in the catch below.
			Desktop desktop = Desktop.getDesktop();
			desktop.open(new File(tempReportPath));
			
		} catch (Exception e) {
			// Every failure is only logged; the caller gets no result or exception back.
			log.error("Method name: viewReport " + e.getMessage(), e);
		}
		
	}

	/**
	 * This function is used to get temp report path based on report type.
	 * @param reportType
	 * @return
	 */
	private static String getTempReportPath(int reportType) {
		// Stays empty for a report type that matches no branch.
		String tempReportPath = Constants.EMPTY;
		
		if(reportType == Constants.REPORT_TYPE_METHOD_REF) {
			tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.METHOD_REFERENCE_HTML_REPORT_NAME;
		} else if(reportType == Constants.REPORT_TYPE_VARIABLE_REF) {
			tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.VARIABLE_REFERENCE_HTML_REPORT_NAME;
		} else if(reportType == Constants.REPORT_TYPE_DEAD_CODE) {
			tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.DEAD_CODE_HTML_REPORT_NAME;
		} else if(reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION) {
			tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.VOLUME_ESTIMATION_HTML_REPORT_NAME;
		} else if(reportType == Constants.REPORT_TYPE_RULE_VIOLATE) {
			tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.RULE_VIOLATE_HTML_REPORT_NAME;
		} else if(reportType == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE) {
			tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.MANUAL_RULE_VIOLATE_HTML_REPORT_NAME;
		} else if(reportType == Constants.REPORT_TYPE_DUPLICATE_CODE) {
			tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.DUPLICATE_CODE_HTML_REPORT_NAME;
		} else if(reportType == Constants.REPORT_TYPE_BUSINESS_LOGIC) {
			tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.BUSINESS_LOGIC_HTML_REPORT_NAME;
		}
		
		return tempReportPath;
	}

	/**
	 * This function is used to generate html for all report.
	 * @param reportType
	 * @param headerColums
	 * @param refList
	 * @return
	 */
	private static String generateHtml(int reportType, ArrayList<String> headerColums, ArrayList<String[]> refList,
			Map<Integer, String> allFileMap, int[] grandTotal) {
		StringBuilder htmlBuilder = null;
		String headerName = null;
		
		try {
			htmlBuilder = new StringBuilder();
			
			htmlBuilder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"");
			htmlBuilder.append("\"http://www.w3.org/TR/html4/loose.dtd\">");
			htmlBuilder.append("<html>");
			// getReportTitle returns null for an unmatched type, and string concatenation would
			// then print the word null in both the title and the heading.
			htmlBuilder.append("<title>" + getReportTitle(reportType) + "</title>");
			htmlBuilder.append("<head>");
			htmlBuilder.append("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" />");
			// The style block goes inside head so the class names used below (header, blankRow,
			// grandTotalLabel, grandTotal) pick up their rules.
			htmlBuilder.append(getCss(reportType));
			htmlBuilder.append("</head>");
			htmlBuilder.append("<body>");
			
			htmlBuilder.append("<div class=\"header\">");
			htmlBuilder.append("<H1>" + getReportTitle(reportType) + "</H1>");
			htmlBuilder.append("</div>");
			
			htmlBuilder.append("<div style=\"overflow-x:auto;\">");
			htmlBuilder.append("<table>");
			htmlBuilder.append("<tr>");
			
			for(int columIndex = 0; columIndex < headerColums.size(); columIndex ++) {
				headerName = headerColums.get(columIndex);
				htmlBuilder.append("<th>" + headerName + "</th>");
			}
			
			htmlBuilder.append("</tr>");
			
			// Create and append table data.
			htmlBuilder = createTableBody(htmlBuilder, reportType, refList, allFileMap);
			
			// Create and append Grand Total for Volume Estimation.
			if(reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION
					&& grandTotal != null) {
				// The blank row spans eight columns, and the total row below also fills eight: a
				// three-column label plus five totals. For example grandTotal {10, 20, 30, 40, 50}
				// shows GRAND TOTAL: across the first three columns, then 10 to 50. An array
				// shorter than five entries throws ArrayIndexOutOfBoundsException, which is caught
				// below.
				htmlBuilder.append("<tr><td class=\"blankRow\" colspan=8></tr>");
				htmlBuilder.append("<tr class=\"grandTotalLabel\">");
				htmlBuilder.append("<td colspan=3 class=\"grandTotalLabel\"><b>GRAND TOTAL: </b></td>");
				htmlBuilder.append("<td class=\"grandTotal\"><b>" + grandTotal[0] + "</b></td>");
				htmlBuilder.append("<td class=\"grandTotal\"><b>" + grandTotal[1] + "</b></td>");
				htmlBuilder.append("<td class=\"grandTotal\"><b>" + grandTotal[2] + "</b></td>");
				htmlBuilder.append("<td class=\"grandTotal\"><b>" + grandTotal[3] + "</b></td>");
				htmlBuilder.append("<td class=\"grandTotal\"><b>" + grandTotal[4] + "</b></td>");
				htmlBuilder.append("</tr>");
			}
			
			htmlBuilder.append("</table>");
			htmlBuilder.append("</div>");
			htmlBuilder.append("</body>");
			htmlBuilder.append("</html>");
			
		} catch (Exception e) {
			log.error("Method name: generateHtml " + e.getMessage(), e);
			// Any failure gives null instead of a partly built page.
			return null;
		} finally {
			headerName = null;
		}
		
		return htmlBuilder.toString();
	}

	/**
	 * This function is used to create and append html table data.
	 * @param htmlBuilder
	 * @param refList
	 * @param reportType 
	 * @param allFileMap 
	 * @return
	 */
	private static StringBuilder createTableBody(StringBuilder htmlBuilder, int reportType, 
			ArrayList<String[]> refList, Map<Integer, String> allFileMap) {
		String[] cellValues = null;
		String cellValue = Constants.EMPTY;
		Map<Integer, String> shortFilename = null;
		int refClassId = 0;
		
		try {
			// Maps a row index to the file path of the class named in that row. An earlier cell of
			// the row writes the entry and a later link cell of the same row reads it, so within a
			// row the marked cell must come before the link column.
			shortFilename = new HashMap<Integer, String>();
			
			for(int recordIndex = 0; recordIndex < refList.size(); recordIndex ++) {
				htmlBuilder.append("<tr>");
				
				cellValues = refList.get(recordIndex);
				for(int columnIndex = 0; columnIndex < cellValues.length; columnIndex ++) {
					cellValue = cellValues[columnIndex];
					cellValue = (cellValue == null) ? Constants.EMPTY : cellValue;
					
					// A marked cell holds a numeric class id and display text joined by the COLON,
					// SINGLE_HASH, COLON separator. For example id 12 with text Foo sets
					// refClassId to 12, shows Foo, and records allFileMap's path for class 12
					// under this row index. Only the part after the first separator is shown;
					// anything after a second separator is dropped.
					if(cellValue.contains(Constants.COLON + Constants.SINGLE_HASH + Constants.COLON)) {
						// A non-numeric id throws NumberFormatException, which ends the whole
						// table at the catch below.
						refClassId = Integer.parseInt(cellValue.split(Constants.COLON + Constants.SINGLE_HASH + Constants.COLON)[0]);
						cellValue = cellValue.split(Constants.COLON + Constants.SINGLE_HASH + Constants.COLON)[1];
						shortFilename.put(recordIndex, allFileMap.get(refClassId));
						htmlBuilder.append("<td>" + escapeHtml(cellValue) + "</td>");
					} else if((columnIndex == (cellValues.length - 1) && allFileMap != null)
							|| (reportType == Constants.REPORT_TYPE_DUPLICATE_CODE && columnIndex == 1)) {
						// The link target comes from the entry stored by an earlier marked cell of
						// this row; the cell text doubles as the fragment after #, so the link
						// points at that anchor inside the file.
						String htmlName = shortFilename.get(recordIndex);
						
						if(reportType == Constants.REPORT_TYPE_DUPLICATE_CODE) {
							// The duplicate-code page is the same path with the ".extension" part
							// replaced by DUPLICATE_HTML_TAG, DOT and SOURCE_HTML. For example a
							// path ending Foo.java becomes one ending Foo, then the tag, then DOT
							// and SOURCE_HTML.
							String extension = FilenameUtils.getExtension(htmlName);
							String duplicateHtmlName = htmlName.replace(Constants.DOT + extension, 
									Constants.DUPLICATE_HTML_TAG + Constants.DOT + Constants.SOURCE_HTML);
							htmlBuilder.append("<td><a href=\"file://" + escapeHtml(duplicateHtmlName) + "#" + escapeHtml(cellValue) + "\" " +
									"target=\"_blank\">" + escapeHtml(cellValue) + "</a></td>");
						} else {
							htmlBuilder.append("<td><a href=\"file://" + escapeHtml(shortFilename.get(recordIndex)) 
							+ "#" + escapeHtml(cellValue) + "\" " + "target=\"_blank\">" + escapeHtml(cellValue) + "</a></td>");
						}
					} else {
						htmlBuilder.append("<td>" + escapeHtml(cellValue) + "</td>");
					}
				}
				
				htmlBuilder.append("</tr>");
			}
			
		} catch (Exception e) {
			// Rows already appended stay in the builder, so after a failure the table ends early,
			// possibly with an unclosed row.
			log.error("Method name: createTableBody " + e.getMessage(), e);
		} finally {
			cellValues = null;
			cellValue = null;
			shortFilename = null;
		}
		// Returns the builder it was given, so the caller may also keep using its own reference.
		return htmlBuilder;
	}

	/**
	 * This function is used to encode text for html content and attribute values.
	 * @param value
	 * @return
	 */
	private static String escapeHtml(String value) {
		// Null passes through unchanged, which callers that concatenate would turn into the text
		// null.
		if(value == null) {
			return null;
		}
		// Replacing these five characters makes the result usable both as element text and inside
		// a double-quoted attribute such as href. For example a<b & "c" becomes a&lt;b &amp;
		// &quot;c&quot;.
		StringBuilder escaped = new StringBuilder(value.length());
		for(int index = 0; index < value.length(); index ++) {
			char ch = value.charAt(index);
			switch(ch) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	/**
	 * This function is used to get CSS.
	 * @param reportType 
	 * @return
	 */
	private static String getCss(int reportType) {
		StringBuilder cssBuilder = null;
		
		try {
			cssBuilder = new StringBuilder();
			cssBuilder.append("<style>");
			cssBuilder.append("body {");
			cssBuilder.append("background-color: #d8ebfa;");
			cssBuilder.append("}");
			cssBuilder.append("table {");
			cssBuilder.append("background-color: #edfdfe;");
			cssBuilder.append("border: 2px solid black;");
			cssBuilder.append("border-collapse: collapse;");
			cssBuilder.append("width: 100%;");
			cssBuilder.append("table-layout: fixed;");
			cssBuilder.append("}");
			cssBuilder.append("th {");
			cssBuilder.append("text-align: center;");
			cssBuilder.append("background-color: #212f3c;");
			cssBuilder.append("color: white;");
			cssBuilder.append("border: 2px solid black;");
			cssBuilder.append("height: 30px;");
			cssBuilder.append("}");
			cssBuilder.append("td {");
			cssBuilder.append("vertical-align: center;");
			cssBuilder.append("overflow: auto;");
			cssBuilder.append("word-wrap: break-word;");
			
			// This border rule is appended while the td block is still open, so it must stay
			// between the td opening and its closing brace below.
			if(reportType == Constants.REPORT_TYPE_RULE_VIOLATE
					|| reportType == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE) {
				cssBuilder.append("border: 1px solid black;");
			} 
			
			cssBuilder.append("}");
			// Shades even rows, giving alternating row colours.
			cssBuilder.append("tr:nth-child(even) {background-color:  #c1e1f9}");
			cssBuilder.append("tr:hover {background-color: #c29fde; font-weight: bold;}");
			cssBuilder.append("h1 {");
			cssBuilder.append("color: #563d3e;");
			cssBuilder.append("}");
			cssBuilder.append(".header {");
			cssBuilder.append("text-align: center;");
			cssBuilder.append("color: #563d3e;");
			cssBuilder.append("width: 100%;");
			cssBuilder.append("}");
			cssBuilder.append(".blankRow {");
			cssBuilder.append("border: 1px solid black;");
			cssBuilder.append("background-color: white;");
			cssBuilder.append("font-weight: bold;");
			cssBuilder.append("height: 20px;");
			cssBuilder.append("}");
			cssBuilder.append(".grandTotalLabel {");
			cssBuilder.append("text-align: center;");
			cssBuilder.append("border: 2px solid black;");
			cssBuilder.append("background-color: #f5cba7;");
			cssBuilder.append("font-weight: bold;");
			cssBuilder.append("}");
			cssBuilder.append(".grandTotal {");
			cssBuilder.append("text-align: left;");
			cssBuilder.append("background-color: #85c1e9;");
			cssBuilder.append("font-weight: bold;");
			cssBuilder.append("}");
			cssBuilder.append(".buttons {");
			cssBuilder.append("text-align: left;");
			cssBuilder.append("background-color: #563d3e;");
			cssBuilder.append("width: 100%;");
			cssBuilder.append("}");
			
			cssBuilder.append("a:link {color: black; text-decoration: none}");
			
			cssBuilder.append("</style>");
		} catch (Exception e) {
			log.error("Method name: getCss " + e.getMessage(), e);
			// On failure the page is still built, only without styles.
			return Constants.EMPTY;
		}
		return cssBuilder.toString();
	}

	/**
	 * This function is used to create html file from string builder.
	 * @param tempReportPath
	 * @param reportHtml
	 */
	private static void createHtmlFile(String tempReportPath, String reportHtml) throws IOException {
		File tempReportFile = null;
		
		try {
			tempReportFile = new File(tempReportPath);
			
			// Writes the whole page in UTF-8, which matches the charset declared in the page's
			// meta tag, replacing any file already at that path.
			FileUtils.writeStringToFile(tempReportFile, reportHtml, "UTF-8");
		} catch (FileNotFoundException e) {
			log.error("Method name: createHtmlFile " + e.getMessage(), e);
			throw e;
		} catch (IOException e) {
			log.error("Method name: createHtmlFile " + e.getMessage(), e);
			throw e;
		}
		
	}

	/**
	 * This function is used to get report table tittle.
	 * @param reportType
	 * @return
	 */
	private static String getReportTitle(int reportType) {
		// Null when the report type matches no branch.
		String title = null;
		
		try {
			if(reportType == Constants.REPORT_TYPE_METHOD_REF) {
				title = "Method Reference Report";
			} else if(reportType == Constants.REPORT_TYPE_VARIABLE_REF) {
				title = "Variable Reference Report";
			} else if(reportType == Constants.REPORT_TYPE_DEAD_CODE) {
				title = "List of Unused Components";
			} else if(reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION) {
				title = "Volume Estimation Report";
			} else if(reportType == Constants.REPORT_TYPE_RULE_VIOLATE) {
				title = "Rule Violation Report";
			} else if(reportType == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE) {
				title = "Rule Violation Warning Report";
			} else if(reportType == Constants.REPORT_TYPE_DUPLICATE_CODE) {
				title = "Duplicate Code Report";
			} else if(reportType == Constants.REPORT_TYPE_BUSINESS_LOGIC) {
				title = "Business Logic Report";
			}
		} catch (Exception e) {
			log.error("Method name: getReportTitle " + e.getMessage(), e);
		}
		
		return title;
	}

	/**
	 * This function is used to get db header column for report table.
	 * @param reportType
	 * @return
	 */
	private static String[] getHeaderColums(int reportType) {
		String columns = null;
		
		try {
			if(reportType == Constants.REPORT_TYPE_METHOD_REF) {
				columns = Constants.REPORT_HEADER_METHOD_REF;
			} else if(reportType == Constants.REPORT_TYPE_VARIABLE_REF) {
				columns = Constants.REPORT_HEADER_VARIABLE_REF;
			} else if(reportType == Constants.REPORT_TYPE_DEAD_CODE) {
				columns = Constants.REPORT_HEADER_DEAD_CODE;
			} else if(reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION) {
				columns = Constants.REPORT_HEADER_VOLUME_ESTIMATION;
			} else if(reportType == Constants.REPORT_TYPE_RULE_VIOLATE) {
				columns = Constants.REPORT_HEADER_RULE_VIOLATE;
			} else if(reportType == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE) {
				columns = Constants.REPORT_HEADER_MANUAL_RULE_VIOLATE;
			} else if(reportType == Constants.REPORT_TYPE_DUPLICATE_CODE) {
				columns = Constants.REPORT_HEADER_DUPLICATE_CODE;
			} else if(reportType == Constants.REPORT_TYPE_BUSINESS_LOGIC) {
				columns = Constants.REPORT_HEADER_BUSINESS_LOGIC;
			}
		} catch (Exception e) {
			log.error("Method name: getHeaderColums " + e.getMessage(), e);
		}
		
		// The header constant is a comma-separated list split into column names. For an unmatched
		// type columns is still null here, outside the try, so the NullPointerException reaches
		// the caller.
		return columns.split(Constants.COMMA);
	}

	/**
	 * This function is used to get one map containing class id and original source file path. 
	 * The second map contains class id and html source file path.
	 * @param connection
	 * @param mySqlDatabaseName
	 * @return
	 */
	public static Map<String, Map<Integer, String>> getAllFileMap(Connection connection,
			String mySqlDatabaseName) {
		Map<String, Map<Integer, String>> fileMaps = null;
		Map<Integer, String> originalSourceMap = null;
		Map<Integer, String> htmlSourceMap = null;
		ResultSetObject allClassObj = null;
		ResultSet allClassList = null;
		int classId = 0;
		
		try {
			fileMaps = new HashMap<String, Map<Integer, String>>();
			originalSourceMap = new HashMap<Integer, String>();
			htmlSourceMap = new HashMap<Integer, String>();
			
			// Rows come from a stored procedure call through ApplicationUtility; a null return
			// leaves both maps empty.
			allClassObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, 
					DBConstants.SELECT_ALL_FILE_LIST, Constants.ZERO);
			
			if(allClassObj != null) {
				allClassList = allClassObj.getResultSet();
				// A null result set is treated the same as one with no rows.
				while(allClassList != null && allClassList.next()) {
					
					classId = allClassList.getInt("CLASS_ID");
					String className = allClassList.getString("CLASS_NAME");
					String relativePath = allClassList.getString("RELATIVE_PATH");
					// The HTML path is the relative path, the platform separator, the class name,
					// DOT and SOURCE_HTML. For example relative path src/app and class Foo give
					// src/app, then the separator, then Foo followed by DOT and SOURCE_HTML.
					String htmlSource = relativePath + File.separator + className + Constants.DOT + Constants.SOURCE_HTML; 
					String filePath = allClassList.getString("ORIGINAL_SOURCE");
					
					// If two rows share a class id, the later row overwrites the earlier entry in
					// both maps.
					originalSourceMap.put(classId, filePath);
					htmlSourceMap.put(classId, htmlSource);
				}
			}
			
			// The two maps are returned under the keys original_sources and html_sources; callers
			// must use these exact strings to get them back.
			fileMaps.put("original_sources", originalSourceMap);
			fileMaps.put("html_sources", htmlSourceMap);
		} catch (SQLException e) {
			// Only SQLException gives a null result; any other runtime exception passes to the
			// caller.
			log.error("Method name: getAllFileMap " + e.getMessage(), e);
			return null;
		} finally {
			allClassObj = null;
			// Clearing these locals does not empty the returned maps, since fileMaps still holds
			// them.
			originalSourceMap = null;
			htmlSourceMap = null;
			
			// Runs on every path, including the null return, so the result set is closed whether
			// or not reading succeeded.
			if(allClassList != null) {
				try {
					allClassList.close();
				} catch (SQLException e) {
					log.error("Method name: getAllFileMap " + e.getMessage(), e);
				}
				allClassList = null;
			}
		}
		
		return fileMaps;
	}

}
