package org.app.vb.utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ApplicationDBUtility;
import org.app.vb.db.ResultSetObject;
import org.app.vb.db.ReturnResultSet;

public class ApplicationUtility {

	private static final Logger log = Logger.getLogger(ApplicationUtility.class.getName());
	private static Properties applicationProperty;
	/**
	 * Continuation state shared by isFullActiveLine and isActiveLineCheck and kept between calls,
	 * so lines must be fed in file order. It is not reset between files, so a scan starts with
	 * whatever the previous scan left.
	 */
	private static boolean isNextLine=false;
	
	/**
	 * Read the application properties.
	 * @return
	 */
	private static Properties readApplicationProperty(){
		try {
			// Loaded once. The object is assigned before load, so a failed load leaves it empty
			// for good, and every lookup returns the default.
			if(applicationProperty == null){
				applicationProperty= new Properties();
				// Read through the system class loader. A missing resource gives load a null
				// stream, which throws and lands in the last catch.
				applicationProperty.load(ClassLoader.getSystemClassLoader().getResourceAsStream(Constants.APPLICATION_PROPERTIES));
			}
		} catch (FileNotFoundException e) {
			log.error("Method name: "+"readApplicationProperty "+e.getMessage(),e);
		}catch (IOException e) {
			log.error("Method name: "+"readApplicationProperty "+e.getMessage(),e);
		}catch (Exception e) {
			log.error("Method name: "+"readApplicationProperty "+e.getMessage(),e);
		}
		return applicationProperty;
	}

	/**
	 * Read return the property value from application.properties file.
	 * @param key - property key.
	 * @return
	 */
	public static String getApplicationPropertyValue(String key){
		readApplicationProperty();
		// Never null: an absent key or a failed load gives "".
		return applicationProperty.getProperty(key,"");
	}
	
	/**
	 * Return the line number of the given text.
	 * @param inputText - string.
	 * @param fileName - current VB file with path.
	 * @return
	 */
	public static Integer getTextLineNumber(String inputText,String fileName) throws IOException{
		// 0 means not found, including when the file cannot be opened.
		int lineNo=0;
		
		File file=null;
		String line=null;
		LineNumberReader lnr=null;
		try{
			file = new File(fileName);
			lnr = new LineNumberReader(new FileReader(file));
			while((line=lnr.readLine()) != null ){
				// Because of the &&, isFullActiveLine, and so the continuation flag, only sees
				// lines that already contain inputText. The first such line wins, and its 1-based
				// number is returned.
				if(line.trim().contains(inputText) && isFullActiveLine(line)){
					lineNo= lnr.getLineNumber();
					break;
				}
			}
		}catch(Exception e){
			log.error("Method name: "+"getTextLineNumber "+e.getMessage(),e);
		}finally{
			file=null;
			if(lnr!=null){
				// close may throw IOException, which this method passes on.
				lnr.close();
				lnr=null;
			}
		}
		return lineNo;
	} 
		
	/**
	 * Return true is it is a valid class extension.
	 * @param fileExt - current VB file extension.
	 * @return
	 */
	public static boolean isValidClass(String fileExt){
		try{
			// Case-insensitive. Accepts the class, bas and form extensions; null gives false.
			if(fileExt == null || (!fileExt.equalsIgnoreCase(Constants.SOURCE_CLASS) && !fileExt.equalsIgnoreCase(Constants.SOURCE_BAS) && !fileExt.equalsIgnoreCase(Constants.SOURCE_FORM))){
				return false;
			} else{
				return true;
			}
		} catch(Exception e){
			log.error("Method name: "+"isValidClass "+e.getMessage(),e);
			return false;
		}
	}
	
	/**
	 * Return true is it is a valid class extension rather than form.
	 * @param fileExt - current VB file extension.
	 * @return
	 */
	public static boolean isValidClassAndBas(String fileExt){
		try{
			// Same as isValidClass without the form extension.
			if(fileExt == null || (!fileExt.equalsIgnoreCase(Constants.SOURCE_CLASS) && !fileExt.equalsIgnoreCase(Constants.SOURCE_BAS))){
				return false;
			} else{
				return true;
			}
		} catch(Exception e){
			log.error("Method name: "+"isValidClassAndBas "+e.getMessage(),e);
			return false;
		}
	}
   
	/**
	 * Return true is it is an active line and full line is active.
	 * @param inputLine
	 * @return
	 */
	public static boolean isFullActiveLine(String inputLine){
		
		// Lines lacking SINGLE_QUOTES+TRIPLE_HASH return before the continuation logic, so they
		// never touch the flag. The rest is checked only up to that marker.
		try{
			//if not contain ''' then skip.
			 if(!inputLine.contains(Constants.SINGLE_QUOTES+Constants.TRIPLE_HASH)){
				 return false;
			 }	
			 
			 //separate line to remove comment.
			 inputLine= inputLine.substring(0, inputLine.indexOf(Constants.SINGLE_QUOTES+Constants.TRIPLE_HASH));
		  
			 //trim space for proper checking.
			 inputLine=inputLine.trim();
			 
			 //if not line then skip.
			 if(inputLine== null){
				return false;
			 }
			 
			 /**
			  *  Handle if first word is ' and last word is _ confirm its next our more next line.
			  *  so skip that line.
			  */
			 if(inputLine.trim().startsWith(Constants.SINGLE_QUOTES) && inputLine.trim().endsWith("_")){
				// A commented line ending in "_" opens a continuation.
				isNextLine=true;
				return false;
			 /**
			  * Handle for comment lines; if first word not started with ' and not executing for
			  * next continue line then it is real statement line.
			  */
			 }else if((inputLine.trim().startsWith(Constants.SINGLE_QUOTES) ==false) &&(isNextLine == false)){
				// Only a commented line ending in "_" opens a continuation. A code line ending in
				// "_" is reported active here and leaves the flag clear.
				return true;
			/**
			 * If it is continue line and last word is not _ which means finish next line and 
			 * make it flag false as it is not executing for next continue line.
			 */
			 } else if(isNextLine == true && !inputLine.trim().endsWith("_")){
				 // The continuation closes on the first line not ending in "_", and that line is
				 // itself reported inactive even if it is code.
				 isNextLine=false;
				return false;
			/**
			 * But if it is more next line then do not change the flag, make it as it is.
			 */	
			 } else if(isNextLine == true && inputLine.trim().endsWith("_")){
				isNextLine=true;
				return false;
				/**
				 * and if the top above execution to look this then default case like empty line then
				 * set it to false.
				 */
			 } else{
				 return false;
			 }
			
		 } catch(Exception e){
			log.error("Method name: "+"isFullActiveLine "+e.getMessage(),e);
			return false; 
		 }
	}
	
	
	/**
	 * Return true is it is an active line.
	 * @param inputLine
	 * @return
	 */
	public static boolean isActiveLineCheck(String inputLine){
		
		// Same continuation rules as isFullActiveLine, applied to the whole line and sharing the
		// same flag.
		try{

			 //if not line then skip.
			 if(inputLine== null){
				return false;
			 }
			 
			 /**
			  *  Handle if first word is ' and last word is _ confirm its next our more next line.
			  *  so skip that line.
			  */
			 if(inputLine.trim().startsWith(Constants.SINGLE_QUOTES) && inputLine.trim().endsWith("_")){
				isNextLine=true;
				return false;
			 /**
			  * Handle for comment lines; if first word not started with ' and not executing for
			  * next continue line then it is real statement line.
			  */
			 }else if((inputLine.trim().startsWith(Constants.SINGLE_QUOTES) ==false) &&(isNextLine == false)){
				return true;
			/**
			 * If it is continue line and last word is not _ which means finish next line and 
			 * make it flag false as it is not executing for next continue line.
			 */
			 } else if(isNextLine == true && !inputLine.trim().endsWith("_")){
				 isNextLine=false;
				return false;
			/**
			 * But if it is more next line then do not change the flag, make it as it is.
			 */	
			 } else if(isNextLine == true && inputLine.trim().endsWith("_")){
				isNextLine=true;
				return false;
				/**
				 * and if the top above execution to look this then default case like empty line then
				 * set it to false.
				 */
			 } else{
				 return false;
			 }
			
		 } catch(Exception e){
			log.error("Method name: "+"isActiveLineCheck "+e.getMessage(),e);
			return false; 
		 }
	}
	
	
	
	/**
	 * Return the active statement without any comment and do not return empty string.
	 * @param inputLine
	 * @return
	 */
	public static String returnActiveLine(String inputLine){
		
		String returnVal=null;
		String[] tokens= null;
		String token= null;
		
		try{
				  
			 if(inputLine== null){
				 return inputLine; 
			 } 
		  
			 //handle comments.
			 if(inputLine.contains(Constants.DOUBLE_QUOTES)){

				 // Odd tokens lie inside quotes and are kept as they are. Even tokens, the first
				 // one included, are cut at the first single quote by getActiveLine.
				 // The limit keeps trailing empty tokens, so a closing quote at the end of the line
				 // stays: x = "" yields ["x = ", "", ""].
				 tokens=inputLine.split(Constants.DOUBLE_QUOTES, -1);	  
					 for(int i=0; i < tokens.length; i++){
						  token=tokens[i];	 
						  if(i==0){
							  token=getActiveLine(token);
							  returnVal=token;
						  } else if(i%2 == 0){
							  token=getActiveLine(token);
							  returnVal=returnVal+Constants.DOUBLE_QUOTES+token;
						  } else{
							  returnVal=returnVal+Constants.DOUBLE_QUOTES+token;
						  }
						  
						  // A shortened token means a comment started in it, so the remaining
						  // tokens are dropped.
						  if(!token.equals(tokens[i])){
							  break;
						  }
					}
			}else{
				  returnVal=getActiveLine(inputLine);
			}
			 
			if(returnVal!= null){
				returnVal= returnVal.trim();
			} 
			return returnVal;
		 } catch(Exception e){
			log.error("Method name: "+"returnActiveLine "+e.getMessage(),e);
			return null;
		 } finally{
			tokens= null;
			token= null;
		 }
	}
	
	
	/**
	 * Return the active line and get ride of comment.
	 * @param inputLine
	 * @return
	 */
	private static String getActiveLine(String inputLine){
		
		String returnVal=null;
		
		try{
			
			// Cuts at the first single quote anywhere. Quoted text is only kept intact when the
			// caller splits on quotes first.
			if(inputLine ==null || (! inputLine.contains(Constants.SINGLE_QUOTES)) ){
				return inputLine;
			}
			
			returnVal= inputLine.substring(0, inputLine.indexOf(Constants.SINGLE_QUOTES));
			
			return returnVal;
		 } catch(Exception e){
			log.error("Method name: "+"getActiveLine "+e.getMessage(),e);
			return null;
		 }
	}
	
	
	
	/**
	 *  Return true if inputLine has quoted string and that has the search word.
	 * @param wordSearch - search word.
	 * @param inputLine - current statement.
	 * @param classRefMap - class variable name as a key and its type as value.
	 * @param className- class name to be checked.
	 * @param withRefObj- class name to be checked with reference object.
	 * @param isDotChecker- check as dot(.) reference.
	 * @param checkValueAssign - check only with NULL value assignment.
	 * @return
	 */
	public static boolean isQuotedString(String wordSearch, String inputLine, Map<String, String>classRefMap, String className, String withRefObj,boolean isDotChecker, boolean checkValueAssign) {
		
		String[] tokens= null;
		boolean isQuoted=false;
		
		try{
			if(inputLine !=null){
				if(inputLine.contains(Constants.DOUBLE_QUOTES)){
					isQuoted=true;
				 tokens=inputLine.split(Constants.DOUBLE_QUOTES);	  
				 // Only even tokens, the parts outside quotes, are visited. The result is true
				 // when the line has quotes and no unquoted part references the word, including
				 // when the word is absent. It is false for a null line or one without quotes.
				 for(int i=0; i < tokens.length; i=i+2){
					 if(isMethodReference(wordSearch, tokens[i], classRefMap,className, withRefObj, isDotChecker,checkValueAssign)== true){
						isQuoted=false;	 
					 }
				 }
				 return isQuoted;
				}
			}
		 } catch(Exception e){
			log.error("Method name: "+"isQuotedString "+e.getMessage(),e);
		 } finally{
			tokens= null;
		 }
		return isQuoted;
	}
	
	
	/**
	 * Return true if sCurrentLine is similar to method name.
	 * @param methodName-  search word.
	 * @param sCurrentLine-  current statement.
	 * @param classRefMap - class variable name as a key and its type as value.
	 * @param className- class name to be checked.
	 * @param withRefObj- class name to be checked with reference object.
	 * @param isDotChecker - check as dot(.) reference.
	 * @param checkValueAssign - check only with NULL value assignment.
	 * @return
	 */
	public static boolean isMethodReference(String methodName, String sCurrentLine, Map<String, String>classRefMap, String className, String withRefObj,boolean isDotChecker, boolean checkValueAssign) {
		
		String newVal= null;
		String[] refTokens=null;
		String refObjToken = null;
		String refObj = null;  
		String refClass = null;
		
		// The branches below are tried in order, and the first whose pattern matches decides. The
		// first branch excludes any line containing DOT+methodName, so dotted references always go
		// to the second or third. A null line, or a null className or withRefObj reaching the
		// later branches, throws inside the try and yields false.
		try{		
		 	//trim for proper searching		    
			sCurrentLine= (sCurrentLine!=null)? sCurrentLine.trim():sCurrentLine;
			
			/**
			 * not a local variable declaration and no class reference found yet,
			 * then check empty space, one-to defined value or direct value.
			 */
			if(!sCurrentLine.matches(Constants.LIKE_REGX+Constants.OPEN_FIRST_BRACE_REGX+methodName+Constants.SPACE_REGX+Constants.AS+Constants.SPACE_REGX+Constants.LIKE_REGX)
					&& !sCurrentLine.contains(Constants.DOT+methodName)
					&& (sCurrentLine.equalsIgnoreCase(methodName) || sCurrentLine.matches(methodName+Constants.SPACE_REGX+Constants.LIKE_REGX) ||
					sCurrentLine.matches(methodName+Constants.SPECIAL_CHAR_ALL_REGX+Constants.LIKE_REGX) || sCurrentLine.matches(methodName+Constants.SPECIAL_CHAR_ALL_REGX) ||
					sCurrentLine.matches(Constants.SPECIAL_CHAR_ALL_REGX+methodName+Constants.SPECIAL_CHAR_ALL_REGX) || sCurrentLine.matches(Constants.SPECIAL_CHAR_ALL_REGX+methodName+Constants.SPECIAL_CHAR_ALL_REGX+Constants.LIKE_REGX) ||
					sCurrentLine.matches(Constants.SPECIAL_CHAR_ALL_REGX+methodName) || sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPECIAL_CHAR_ALL_REGX+methodName) || sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPECIAL_CHAR_ALL_REGX+methodName+ Constants.SPECIAL_CHAR_ALL_REGX) || //"+hPrintValue+"
					sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPECIAL_CHAR_ALL_REGX+methodName+ Constants.SPECIAL_CHAR_ALL_REGX+Constants.LIKE_REGX)|| sCurrentLine.matches(Constants.LIKE_REGX+Constants.EQUALS+Constants.SPACE_REGX+methodName)  || sCurrentLine.matches(Constants.LIKE_REGX+Constants.EQUALS+methodName+Constants.SPACE_REGX+Constants.LIKE_REGX) || sCurrentLine.matches(Constants.LIKE_REGX+Constants.EQUALS+Constants.SPACE_REGX+methodName+Constants.SPACE_REGX+Constants.LIKE_REGX)
					)){
				
				// A bare, undotted match never counts when dot references are requested.
				if(isDotChecker){
					return false;
				}
				
				if(sCurrentLine.contains(Constants.EQUALS)){
					// Text left of the first EQUALS is the assignment target.
					newVal=sCurrentLine.substring(0, sCurrentLine.indexOf(Constants.EQUALS));
					//get ride of space.
					newVal=newVal.trim();
					/**
					 *  when checking value assignment, skip if methodName is the assignment target.
					 *	Header: ".Text  = Text1.Text"
					 */		    
				  if (checkValueAssign && (newVal.endsWith(methodName) || sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPACE_REGX+Constants.THEN+Constants.SPACE_REGX+methodName+Constants.SPACE_REGX+Constants.EQUALS+Constants.LIKE_REGX))) {
				  		return false;
				  }
				  
				}	
				
				return true;
				
			} else if(!className.isEmpty() && !withRefObj.isEmpty() && (sCurrentLine.matches(Constants.DOT_REGX+methodName) || sCurrentLine.matches(Constants.DOT_REGX+methodName+Constants.SPACE_REGX+Constants.LIKE_REGX) ||
					(sCurrentLine.matches(Constants.SPECIAL_CHAR_LIMITED_REGX+Constants.DOT_REGX+methodName)) || (sCurrentLine.matches(Constants.SPECIAL_CHAR_LIMITED_REGX+Constants.DOT_REGX+methodName+Constants.SPECIAL_CHAR_ALL_REGX)) ||
					(sCurrentLine.matches(Constants.SPECIAL_CHAR_LIMITED_REGX+Constants.DOT_REGX+methodName+Constants.SPECIAL_CHAR_ALL_REGX+Constants.LIKE_REGX)) || sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPACE_REGX+Constants.DOT_REGX+methodName+Constants.SPACE_REGX+Constants.LIKE_REGX) ||
					sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPACE_REGX+Constants.DOT_REGX+methodName) || sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPECIAL_CHAR_LIMITED_REGX+Constants.DOT_REGX+methodName) ||
					(sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPECIAL_CHAR_LIMITED_REGX+Constants.DOT_REGX+methodName + Constants.SPECIAL_CHAR_ALL_REGX)) || //"+hPrintValue"
					sCurrentLine.matches(Constants.LIKE_REGX+ Constants.SPECIAL_CHAR_LIMITED_REGX + Constants.DOT_REGX+methodName+ Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX) || sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPECIAL_CHAR_LIMITED_REGX+Constants.DOT_REGX+methodName + Constants.SPACE_REGX+Constants.LIKE_REGX))) { 
				
				//skip ('.') comment, if it is not reference check that object.
				if(classRefMap!= null){
					// Only the declared type of that one variable decides. A null classRefMap
					// skips this, and the method returns false.
					if(((refClass=classRefMap.get(withRefObj)) != null) && refClass.equals(className)){
						return true;
					}else{
						return false;
					}
				}
				
			} else if(!className.isEmpty() && (sCurrentLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+methodName+Constants.SPACE_REGX+Constants.LIKE_REGX) || 
					sCurrentLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+methodName) || (sCurrentLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+methodName+Constants.SPECIAL_CHAR_ALL_REGX)) || //"+hPrintValue+"
					(sCurrentLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+methodName+ Constants.SPECIAL_CHAR_ALL_REGX+Constants.LIKE_REGX))
					)){
				
				refTokens=sCurrentLine.split(Constants.DOT_REGX+methodName);
				
				//skip ('.')comment, if it is not reference check that object.
				if(classRefMap!= null){
					for(int i=0; i < refTokens.length; i++ ){ 
						refObjToken=  refTokens[i];
						// Every split part is checked, including the one after the last
						// occurrence. lastIndexOf gives -1 when the part has no space, and -1 + 1
						// = 0 takes the whole part as the receiver.
						refObj=refObjToken.substring(refObjToken.lastIndexOf(Constants.BLANK_SPACE)+1);
						
						//remove greater than and less than to have proper reference obj name.
						if(refObj != null && refObj.matches(Constants.LIKE_REGX+Constants.SPECIAL_CHAR_ALL_REGX+Constants.LIKE_REGX)){
							// Special characters become spaces, and the last word is kept as the
							// receiver name.
							refObj=refObj.replaceAll(Constants.SPECIAL_CHAR_ALL_REGX, Constants.BLANK_SPACE);
							refObj=refObj.substring(refObj.lastIndexOf(Constants.BLANK_SPACE)+1); 
						}
						
						if((refClass=classRefMap.get(refObj)) != null && refClass.equals(className)){
							return true;
						}else if((refClass== null) && refObj.equals(className)){
							return true;
						} 
					}
				}
			} 
			  return false;
			
		 } catch(Exception e){ 
			log.error("Method name: isMethodReference "+e.getMessage(),e);
			return false;
		 } finally {
			newVal= null;
			refTokens= null;
			refObjToken= null; 
			refObj= null;  
			refClass= null;
		 }
     }  
	

    /**
     * Return the current functional/sub/property method signature.
     * @param currentMethodData - Array of current method name or bulk property and method type.
     * @param sCurrentLine - VB source to be parsed.
     * @return
     */
	 public static String[] getCurrentMethod(String[] currentMethodData,String sCurrentLine)
	   {
		 
		String[] tokens=null;
		String currentMethod= Constants.EMPTY;
		String currentMethodType= Constants.EMPTY;
		try{	
				    //return if exit/ end  function/sub/property.
					if(!(sCurrentLine.contains(Constants.FUNCTION) || 
							sCurrentLine.contains(Constants.SUB) || sCurrentLine.contains(Constants.PROPERTY)) 
							|| sCurrentLine.matches(Constants.END_FUNCTION+Constants.SPACE_REGX+Constants.FUNCTION) || 
							sCurrentLine.matches(Constants.EXIT_FUNCTION+Constants.SPACE_REGX+Constants.FUNCTION) ||
							sCurrentLine.matches(Constants.END_FUNCTION+Constants.SPACE_REGX+Constants.SUB) ||
							sCurrentLine.matches(Constants.EXIT_FUNCTION+Constants.SPACE_REGX+Constants.SUB) ||
							sCurrentLine.matches(Constants.EXIT_FUNCTION+Constants.SPACE_REGX+Constants.PROPERTY) ||
							sCurrentLine.matches(Constants.END_FUNCTION+Constants.SPACE_REGX+Constants.PROPERTY)  ||
							!(sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPACE_REGX+Constants.FUNCTION+Constants.SPACE_REGX+Constants.LIKE_REGX)
							|| sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPACE_REGX+Constants.SUB+Constants.SPACE_REGX+Constants.LIKE_REGX)
							|| sCurrentLine.matches(Constants.LIKE_REGX+Constants.SPACE_REGX+Constants.PROPERTY+Constants.SPACE_REGX+Constants.LIKE_REGX)
							|| sCurrentLine.matches(Constants.FUNCTION+Constants.SPACE_REGX+Constants.LIKE_REGX) || sCurrentLine.matches(Constants.SUB+Constants.SPACE_REGX+Constants.LIKE_REGX) || sCurrentLine.matches(Constants.PROPERTY+Constants.SPACE_REGX+Constants.LIKE_REGX)) //for half completed sub/functions
							)  {
						// Returned unchanged for lines that are not a Function, Sub or Property
						// signature, including end and exit lines. contains and matches compare
						// case as written, unlike the modifier checks below.
						return currentMethodData; 
					
					//return if declaration line.	
					}else if(sCurrentLine.startsWith((Constants.DECLARE))){
						return currentMethodData;
					}
					
					// tokens[0] is expected to be an access modifier. Prefixing PUBLIC when it is
					// missing keeps tokens[1] as Static, Property or the procedure kind in every
					// case below. A line too short for the indexes used throws inside the try and
					// returns currentMethodData unchanged.
					tokens= sCurrentLine.split(Constants.SPACE_REGX);
					//set public if empty.
					if(!(tokens[0].equalsIgnoreCase(Constants.PUBLIC) || tokens[0].equalsIgnoreCase(Constants.PRIVATE) || tokens[0].equalsIgnoreCase(Constants.PROTECTED) || tokens[0].equalsIgnoreCase(Constants.FRIEND) || tokens[0].equalsIgnoreCase(Constants.GLOBAL))){
						  sCurrentLine=Constants.PUBLIC+ Constants.BLANK_SPACE+ sCurrentLine;
						 tokens= sCurrentLine.split(Constants.SPACE_REGX); 
					}
					
						//handle statics
						if(tokens[1].equalsIgnoreCase(Constants.STATIC) && tokens[2].equalsIgnoreCase(Constants.PROPERTY)){
							  currentMethodType= tokens[2]+ Constants.BLANK_SPACE + tokens[3];
							  currentMethod= tokens[4];      
						}else if(tokens[1].equalsIgnoreCase(Constants.STATIC)){
							currentMethodType= tokens[2];
							currentMethod= tokens[3];            
						 //handle out of function statements. 
						}else if(tokens[1].equalsIgnoreCase(Constants.DECLARE)){
							 return currentMethodData;
						     
						 //handle for below- 
						 //[Public] [Static] Property [Let | Get | Set] name([arglist])
						}else if(tokens[1].equalsIgnoreCase(Constants.PROPERTY)){
							currentMethodType= tokens[1]+ Constants.BLANK_SPACE + tokens[2];
							currentMethod= tokens[3];            
						}else{
							currentMethodType= tokens[1];
							currentMethod= tokens[2]; 
						}
					  
							  
					  //strip the argument list.
					  if(currentMethod.contains(Constants.OPEN_FIRST_BRACE)){
  						  currentMethod= currentMethod.substring(0, currentMethod.indexOf(Constants.OPEN_FIRST_BRACE));
					  }		 
					      
					// A new {name, type} array; the caller's array comes back only when the line
					// is not a signature or parsing fails.
					currentMethodData=new String[]{currentMethod, currentMethodType};
					
					return currentMethodData;
       } catch (Exception e) {
    	   log.error("Method name: "+"getCurrentMethod "+e.getMessage(), e);
    	   return currentMethodData;
       } finally {
    	   tokens= null;
    	   currentMethod= null;
    	   currentMethodType= null;
       }
     } 
	 
	 
	 /**
	  * Return the vbp list as an ArrayList<String>.
	  * @param sourceLocation - totallly Source Path.
	  * @return
	  */
	 public static ArrayList<String> getVbpList(String sourceLocation){
		 
		    ArrayList<String> vbpList=null; 
		    File source = null;
		    String vbpFile= null;
		    Collection<File> fileList= null;
			Iterator<File> fileIterator = null;
			 
			try{
				vbpList= new ArrayList<String>();
				source= new File(sourceLocation);
				// With null extensions, listFiles walks every file recursively.
				fileList = FileUtils.listFiles(source, null, true);
				  
				  if(fileList != null){
					  fileIterator = fileList.iterator();
					  while (fileIterator.hasNext()) {  
						  vbpFile = fileIterator.next().toString(); 
						 if(FilenameUtils.getExtension(vbpFile).equalsIgnoreCase(Constants.SOURCE_VBP)){
							 // Only the file name is kept, so same-named projects in different
							 // folders appear twice.
							 vbpList.add(FilenameUtils.getName(vbpFile));
							 continue;
						 }
					  }
				  }else{
					  // null for an unusable location or an error; an empty list for a directory
					  // without project files.
					  return null;  
				  }
				
			} catch(IllegalArgumentException e){
				  //Do not have anything and not a valid Directory.
				  return null;
			} catch(Exception e){
				log.error("Method name: "+"getVbpList "+e.getMessage(),e);
				return null;
			} finally{
				fileIterator=null; 
			    source=null;
			    vbpFile= null;
			    fileList= null;
			}
			
		    return vbpList;
	 }
	 
	 
	 /**
	  * Return true if it is a real entry of methods.
	  * @param currLine - current line
	  * @param lineNumber - current line number
	  * @param methodType- current method Type
	  * @param methodName- current method Name 
	  * @return
	  */
	 public static boolean isMethodEntry(String currLine, int lineNumber,String methodType, String methodName){
		 try {
			 // The delimiter after lineNumber stops line 1 from matching a marker for line 12.
			 // Both forms, with and without methodType before the name, are accepted.
			 if( currLine.contains(Constants.TRIPLE_HASH + lineNumber + Constants.TRIPLE_ATTHE_RATE+methodType+Constants.BLANK_SPACE+methodName+Constants.TRIPLE_ATTHE_RATE) || 
				 currLine.contains(Constants.TRIPLE_HASH + lineNumber + Constants.TRIPLE_ATTHE_RATE+methodName+Constants.TRIPLE_ATTHE_RATE)){
				return true;
			 }else{
				return false;
			 }
		 } catch (Exception e) {
			log.error("Method name: "+"isMethodEntry "+e.getMessage(),e);
			return false;
		 }
     }
	 
	 
	 /**
	  * Return true if current statement taken at last is really exiting methods.
	  * @param currLine- current line
	  * @param lastMethodName- last method.
	  * @param methodName- current method. 
	  * @return
	  */
	 public static boolean isMethodExit(String currLine, String lastMethodName,String methodName){
		 
		 try {
			 // Cheap substring test first. The full match below runs only after the comment is
			 // stripped, so an end statement inside a trailing comment does not count.
			 // lastMethodName must equal methodName.
			 if(lastMethodName == null || !lastMethodName.equals(methodName) || (!currLine.contains(Constants.END_FUNCTION+Constants.BLANK_SPACE+Constants.SUB) && !currLine.contains(Constants.END_FUNCTION+Constants.BLANK_SPACE+Constants.PROPERTY) && !currLine.contains(Constants.END_FUNCTION+Constants.BLANK_SPACE+Constants.FUNCTION)) ){
				 return false;
			 }
			 
			 //strip the comment before the exact match.
			 currLine= ApplicationUtility.returnActiveLine(currLine);
			 
			  
			 // returnActiveLine may give null, which throws here and yields false.
			 if(!(lastMethodName == null || !lastMethodName.equals(methodName) || (!currLine.matches(Constants.END_FUNCTION+Constants.SPACE_REGX+Constants.SUB) && !currLine.matches(Constants.END_FUNCTION+Constants.SPACE_REGX+Constants.PROPERTY) && !currLine.matches(Constants.END_FUNCTION+Constants.SPACE_REGX+Constants.FUNCTION))) ){
				 return true;
			 }
			 
		} catch (Exception e) {
			log.error("Method name: "+"isMethodExit "+e.getMessage(),e);
		}
		return false;
     }
	 
	 
	 /**
	  * Return true if loop block starts.
	  * @param currLine- current line.
	  * @return
	  */
	 public static boolean isLoopBlockEntry(String currLine){
		 
		 try {
			 // matches tests the whole line, so surrounding spaces or a trailing comment stop the
			 // bare keyword forms from matching.
			 if((currLine.matches(Constants.DO ) || currLine.matches(Constants.DO_UNTIL+Constants.SPACE_REGX+Constants.LIKE_REGX)
						   || currLine.matches(Constants.DO_WHILE+Constants.SPACE_REGX+Constants.LIKE_REGX)
						   || currLine.matches(Constants.WHILE) || currLine.matches(Constants.WHILE+Constants.SPACE_REGX+Constants.LIKE_REGX) 
						   || currLine.matches(Constants.FOR+Constants.SPACE_REGX+Constants.LIKE_REGX))){
				 return true;
			 }
		} catch (Exception e) {
			log.error("Method name: "+"isLoopBlockEntry "+e.getMessage(),e);
		}
		return false;
	 }
	 
	 
	 /**
	  * Return true if loop block exist.
	  * @param currLine- current line.
	  * @return
	  */
	 public static boolean isLoopBlockExit(String currLine){
		 
		 try {
			 if(currLine.matches(Constants.LOOP) 
						   || currLine.matches(Constants.WEND) || currLine.matches(Constants.NEXT) 
						   || currLine.matches(Constants.NEXT+Constants.SPACE_REGX+Constants.LIKE_REGX)
						   || currLine.matches(Constants.WEND+Constants.SPACE_REGX+Constants.LIKE_REGX)
						   || currLine.matches(Constants.LOOP+Constants.SPACE_REGX+Constants.LIKE_REGX)){
				 return true;
			 }
		} catch (Exception e) {
			log.error("Method name: "+"isLoopBlockExit "+e.getMessage(),e);
		}
		return false;
	 }
	 
	 /**
	  * Return true if IF block starts.
	  * @param currLine - current line.
	  * @return
	  */
	 public static boolean isIFBlockEntry(String currLine){
		 
		 try {
			 //if not IF block then skip.
			 if(!currLine.matches(Constants.IF+Constants.SPACE_REGX+Constants.LIKE_REGX +Constants.SPACE_REGX+Constants.THEN)){
				return false;
			 }
			
			return true;
			 
		} catch (Exception e) {
			log.error("Method name: "+"isIFBlockEntry "+e.getMessage(),e);
		}
		return false;
	 }
	 
	 
		 /**
		  * Return true if IF block ends.
		  * @param currLine - current line.
		  * @return
		  */
		 public static boolean isIFBlockExit(String currLine){
			 
			 try {
				 //if not IF block then skip.
				 if(!((currLine.matches(Constants.END_FUNCTION+Constants.SPACE_REGX+Constants.IF)
						 || currLine.matches(Constants.END_FUNCTION+Constants.SPACE_REGX+Constants.IF+Constants.SPACE_REGX+Constants.LIKE_REGX)) )){
					return false;
				 }
					  
				  return true;
				
			} catch (Exception e) {
				log.error("Method name: isIFBlockExit "+e.getMessage(),e);
			}
			return false;
		 }
		 
		 /**
		  * Return true if it is ADO database execution call.
		  * @param currLine- current line.
		  * @return
		  */
		 public static boolean isDbExecutionCall(String currLine){
			 try {
				 // A dot call of one of the three labels counts when the label ends the line, or
				 // is followed by a space or by one limited special character.
				 if((currLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+Constants.DB_EXECUTE_LABEL) 
						   || currLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+Constants.DB_EXECUTE_LABEL+Constants.SPACE_REGX+Constants.LIKE_REGX) 
						   || currLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+Constants.DB_EXECUTE_LABEL+Constants.SPECIAL_CHAR_LIMITED_REGX)
						   || currLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+Constants.DB_EXECUTE_SQL_LABEL) 
						   || currLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+Constants.DB_EXECUTE_SQL_LABEL+Constants.SPACE_REGX+Constants.LIKE_REGX) 
						   || currLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+Constants.DB_EXECUTE_SQL_LABEL+Constants.SPECIAL_CHAR_LIMITED_REGX)
					       || currLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+Constants.DB_EXECUTE_NONQUERY_LABEL)
					       || currLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+Constants.DB_EXECUTE_NONQUERY_LABEL+Constants.SPACE_REGX+Constants.LIKE_REGX) 
					       || currLine.matches(Constants.LIKE_REGX+Constants.DOT_REGX+Constants.DB_EXECUTE_NONQUERY_LABEL+Constants.SPECIAL_CHAR_LIMITED_REGX)) ){
					 return true;
				 }
				
			 } catch(Exception e){
				log.error("Method name: "+"isDbExecutionCall "+e.getMessage(),e);
			 }
			 return false;
		 }
		 
		 
		 /**
		  * Return the resultSet from Stored procedure.
		  * @param mySqlDatabaseName- DB name.
		  * @param connection - ConnectionCreator reference.
		  * @param spName - procedure to be executed.
		  * @param numberParam - parameter if to be passed.
		  */
		 public static ResultSetObject getResultSetFromSP(String mySqlDatabaseName,java.sql.Connection connection,String spName,int numberParam){
			 
			 ApplicationDBUtility runStoredProcedure=null;
			 ArrayList<Object> parameterList=null;
			 ResultSetObject rsVariableListObj=null;
			 ReturnResultSet returnResultSet=null;
			 
			 try{
					runStoredProcedure = new ApplicationDBUtility();
					returnResultSet= new ReturnResultSet();
					rsVariableListObj= new ResultSetObject();
					parameterList=new ArrayList<Object>();
					parameterList.add(returnResultSet); 
					// Zero means no argument, so 0 itself can never be passed to the procedure.
					// The ReturnResultSet holder goes first here.
					if(numberParam != 0){
						parameterList.add(numberParam);
					}
					rsVariableListObj =runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName, spName, parameterList,connection);
					
					return rsVariableListObj;
			 } catch(Exception e){
				 log.error("Method name: "+"getResultSetFromSP "+e.getMessage(),e);
			 } finally {
				if(parameterList != null){
					parameterList=null;
				}
				if(runStoredProcedure != null){
					runStoredProcedure=null;
				}
				if(returnResultSet!= null){
					try {
						returnResultSet.close();
					} catch (SQLException e) {
						log.error("Method name: "+"getResultSetFromSP "+e.getMessage(),e);
					}
					returnResultSet= null;
				}
			 }
			 
			 return null;
		 }
		 
		 /**
		  * Insert VB6 rules voilations.
		  * @param classId- class id.
		  * @param methodId- method id.
		  * @param variableId- variable id.
		  * @param lineNumber- line number.
		  * @param ruleId- rule id.
		  * @param count- count value.
		  * @param param- parameter value.
		  * @param mySqlDatabaseName- DB name.
		  * @param connection - ConnectionCreator reference.
		  * @return true and false.
		  */
		 public static boolean insertRuleViolations(int classId,int methodId,int variableId,int lineNumber, int ruleId, int count,int param, String mySqlDatabaseName,java.sql.Connection connection){
			 
			 ArrayList<Object> parameterList=null;
			 ApplicationDBUtility runStoredProcedure=null;
			 try{
					 runStoredProcedure= new ApplicationDBUtility();
					 parameterList= new ArrayList<Object>();
					 parameterList.add(classId);
					 parameterList.add(methodId);
					 parameterList.add(variableId);
					 parameterList.add(lineNumber);
					 parameterList.add(ruleId);
					 // param goes before count although the signature lists count first. The list
					 // order is the positional order handed to the procedure, so keep it.
					 parameterList.add(param);
					 parameterList.add(count);
					 runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName, DBConstants.INSERT_RULE_VIOLATE, parameterList,connection);
					 				
			 }catch(Exception e){
				 log.error("Method name: "+"insertRuleViolations "+e.getMessage(),e);
				 // False only when the call throws; success is not otherwise checked.
				 return false;
			 } finally{
					 if(parameterList != null){
						 parameterList=null;
					 }
					 if(runStoredProcedure != null){
						 runStoredProcedure= null;
					 }
			 }
			
			 return true;
		 }
		 
  
		 
		/**
		* Insert VB6 manual rules voilations.
		 * @param classId- class id.
		 * @param methodId- method id.
		 * @param variableId- variable id.
		 * @param lineNumber- line number.
		 * @param ruleId- rule id.
		 * @param count- count value.
		 * @param param- parameter value.
		 * @param currLine- current line.
		 * @param mySqlDatabaseName- DB name.
		 * @param connection - ConnectionCreator reference.
		 * @return true and false.
		 */
		public static boolean insertManualRuleViolations(int classId,int methodId,int variableId,int lineNumber, int ruleId, int count,int param, String currLine, String mySqlDatabaseName,java.sql.Connection connection){
			
			ArrayList<Object> parameterList=null;
			ApplicationDBUtility runStoredProcedure=null;
			
			try{
			
					 runStoredProcedure= new ApplicationDBUtility();
					 parameterList=new ArrayList<Object>();
					 parameterList.add(classId);
					 parameterList.add(methodId);
					 parameterList.add(variableId);
					 parameterList.add(lineNumber);
					 parameterList.add(ruleId);					  
					 parameterList.add(param);
					 parameterList.add(count);
					 // currLine is the last positional argument, after the same seven as
					 // insertRuleViolations.
					 parameterList.add(currLine);
					 
					 runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName, DBConstants.INSERT_MANUAL_RULE_VIOLATE, parameterList,connection);
			
			}catch(Exception e){
				log.error("Method name: insertManualRuleViolations "+e.getMessage(),e);
				return false;
			} finally{
				
				if(parameterList != null){
					parameterList=null;
				}
				if(runStoredProcedure != null){
					runStoredProcedure= null;
				}
					 
			}
			
			 return true;
		}
		
		
		
		 /**
		  * Return the rule constraints value for VB6 Source.
		  * @param key- constraints mapping id.
		  * @param mySqlDatabaseName- DB name.
		  * @param connection - ConnectionCreator reference.
		  * @return
		  */
		 public static String getRuleConstraintsValue(String key, String mySqlDatabaseName,java.sql.Connection connection){
			 ApplicationDBUtility runStoredProcedure=null;
			 ArrayList<Object> parameterList=null;
			 ResultSetObject rsActiveListObj=null;
			 ReturnResultSet returnResultSet=null;
			 ResultSet rsActiveList=null;
			 String value=null;
			 
			 try{
					runStoredProcedure = new ApplicationDBUtility();
					returnResultSet= new ReturnResultSet();
					rsActiveListObj= new ResultSetObject();
					parameterList=new ArrayList<Object>();
					// Here the key comes before the ReturnResultSet holder, unlike
					// getResultSetFromSP.
					parameterList.add(key);
					parameterList.add(returnResultSet); 
					rsActiveListObj =runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName, DBConstants.SELECT_RULE_CONSTRAINTS, parameterList,connection);
					rsActiveList=rsActiveListObj.getResultSet();

					// Only the last row's VALUE survives. No rows gives null, as does any
					// exception.
					while(rsActiveList != null && rsActiveList.next()) {
						value=rsActiveList.getString("VALUE");
					}
					
					return value;
			 } catch(Exception e){
				log.error("Method name: getRuleConstraintsValue "+e.getMessage(),e);
			 } finally {
			    mySqlDatabaseName=null;
				if(parameterList != null){
					parameterList=null;
				}
				if(runStoredProcedure != null){
					runStoredProcedure=null;
				}
				if(returnResultSet!= null){
					try {
						returnResultSet.close();
					} catch (SQLException e) {
						log.error("Method name: getRuleConstraintsValue "+e.getMessage(),e);
					}
					returnResultSet= null;
				}
				rsActiveListObj=null;
				ApplicationDBSettings.cleanup(null, null, rsActiveList);
			 }
			 
			 return null;
		 }
		 
		 
		 
		 
		 /**
		  * Return the Project artifacts value like return and it is source or target.
		  * @param projectName- project Name.
		  * @param returnVal- artifact column to be returned.
		  * @param language- source or target Language.
		  * @param mySqlDatabaseName- DB name.
		  * @param connection - ConnectionCreator reference.
		  * @return
		  */
		 public static String getProjectArtifactsValue(String projectName, String language,String returnVal, String mySqlDatabaseName,java.sql.Connection connection){
			 ApplicationDBUtility runStoredProcedure=null;
			 ArrayList<Object> parameterList=null;
			 ResultSetObject rsActiveListObj=null;
			 ReturnResultSet returnResultSet=null;
			 ResultSet rsActiveList=null;
			 String value=null;
			 
			 try{
					runStoredProcedure = new ApplicationDBUtility();
					returnResultSet= new ReturnResultSet();
					rsActiveListObj= new ResultSetObject();
					parameterList=new ArrayList<Object>();
					// Positional order is project name, then language, then the holder.
					parameterList.add(projectName);
					parameterList.add(language); 
					parameterList.add(returnResultSet); 
					rsActiveListObj =runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName, DBConstants.SELECT_PROJECT_ARTIFACTS, parameterList,connection);
					rsActiveList=rsActiveListObj.getResultSet();

					while(rsActiveList != null && rsActiveList.next()) {
						// returnVal names the column to read, and only the last row is kept. An
						// unknown column throws, and the method returns null.
						value=rsActiveList.getString(returnVal);
					}
					
					return value;
			 } catch(Exception e){
				log.error("Method name: getProjectArtifactsValue "+e.getMessage(),e);
			 } finally {
			    mySqlDatabaseName=null;
				if(parameterList != null){
					parameterList=null;
				}
				if(runStoredProcedure != null){
					runStoredProcedure=null;
				}
				if(returnResultSet!= null){
					try {
						returnResultSet.close();
					} catch (SQLException e) {
						log.error("Method name: getProjectArtifactsValue "+e.getMessage(),e);
					}
					returnResultSet= null;
				}
				rsActiveListObj=null;
				ApplicationDBSettings.cleanup(null, null, rsActiveList);
			 }
			 
			 return null;
		 }
		 

   
}
