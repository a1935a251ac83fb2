/*
 * Creates files and directories under the external storage root held in SDPATH, copies an input
 * stream into a new file there, and compares two byte arrays. write2SDFromInput builds on
 * creatSDDir and creatSDFile, so every name it takes is relative to SDPATH.
 */
package cn.bmob.social.share.core.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	   /**
	    * Computed once when the class loads and ends with a slash, so callers pass names without a
	    * leading slash.
	    */
	   public static String SDPATH=Environment.getExternalStorageDirectory()+"/";  
	   public String getSDPATH(){  
	       return SDPATH;  
	   }  
	   	public File creatSDFile(String fileName) throws IOException{  
	        File file=new File(SDPATH+fileName);  
	        if(!file.exists()){
	        	file.createNewFile(); 
	        }
	        return file;  
	    }
	    
	    public  File creatSDDir(String dirName){  
	        File dir=new File(SDPATH+dirName);  
	        // mkdir creates only the last path element and its result is ignored, so a directory
	        // that already exists causes no error.
	        dir.mkdir();
	        return dir;
	    }
	    
	    public boolean isFileExist(String fileName){  
	        File file=new File(SDPATH+fileName);  
	        return file.exists();  
	    }
	    
	    public File write2SDFromInput(String path,String fileName, InputStream input){  
	        File file=null;  
	        OutputStream output=null;  
	        try{  
	            creatSDDir(path);  
	            // path and fileName are joined directly, so path must end with a separator, e.g.
	            // "img/" + "a.png" gives "img/a.png".
	            file=creatSDFile(path+fileName);  
	            output=new FileOutputStream(file);  
	            // Copies in 4 KB chunks; read returns -1 at end of stream and may fill less than
	            // the buffer, so only len bytes are written each time.
	            byte buffer[] = new byte[4 * 1024];
	            int len;
	            while((len = input.read(buffer))!=-1){  
	                output.write(buffer, 0, len);  
	            }  
	            output.flush();  
	        }  
	        catch(Exception e){  
	            e.printStackTrace();  
	        }  
	        finally{  
	            try{  
	                if(output != null){
	                    output.close();  
	                }
	            }  
	            catch(IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	        // Exceptions are only printed, so the result is null if file creation failed and may
	        // be partly written if the copy failed.
	        return file;  
	    } 
	    public static boolean isSame(byte[] file1, byte[] file2) {
	    	// arrays of different lengths differ
	    	boolean same = file1.length == file2.length;
	    	// The loop covers only the shorter length to stay in bounds; e.g. [1,2] against
	    	// [1,2,3] finds no mismatch, but the result stays false from the length check.
	    	int length = file1.length <file2.length?file1.length:file2.length;
	    	for(int i = 0;i<length;i++){
	    		if(file1[i] != file2[i]){
	    			same = false;
	    			break;
	    		}
	    	}
	    	return same;
	    }
}
