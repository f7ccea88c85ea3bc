/*
 * Callback interface: extraction code passes it each path being extracted, one call per file.
 */
package de.brirovio.unrar.interfaceclass;

public interface IOutExtractInfo {
    
    public static final String VER = "";
    
    public static final String CLASS_TITLE = "";


    /**
     * 
     * @param fileName 正在解压的文件绝对路径
     */
    public void extractFile( String fileName );


}
