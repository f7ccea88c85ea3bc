/*
 * Serves a file manager for the directory tree under /sdcard over HTTP: GET and POST both read an
 * integer action parameter and dispatch to one handler that lists, deletes, renames, copies,
 * moves, zips, unpacks, uploads, downloads or creates directories. Each handler builds paths by
 * joining the root, the currentpath parameter (normalized to end in a slash) and a name, and drops
 * or rejects any path whose canonical form leaves the root. Multi-file operations take their names
 * as a JSON array from the target parameter and pass File lists to the queue-based walkers
 * moveFiles, copyFiles and deleteFiles. Most results go back as a one-line JSON object with
 * success or error; listing writes its own JSON and download streams the file bytes.
 */
package org.mortbay.ijetty.console;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.util.IO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields beyond the serial version, so concurrent requests share nothing but the
 * static constants and the fileType table.
 */
public class SdCardServlet extends HttpServlet
{
  private static final long serialVersionUID = 1L;

  /**
   * Key prefixes for the listing JSON, each already quoted and followed by a colon and a space, so
   * callers append only the value; handleListFiles prints the directories and files keys, and
   * directoryToJson and fileToJson use the others.
   */
  private static final String __FILE = "\"files\": ";

  private static final String __DIRECTORIES = "\"directories\": ";
  private static final String __LASTMODIFIED = "\"lastModified\": ";
  private static final String __SIZE = "\"size\": ";
  private static final String __NAME = "\"name\": ";

  /**
   * Values of the action parameter, matched by the switch in doGet; -1 stands for a request with
   * no action and is handled like a listing.
   */
  private static final int __ACTION_NONE = -1;
  private static final int __ACTION_LIST = 1;// 遍历
  private static final int __ACTION_DEL = 2;// 删除
  private static final int __ACTION_RENAME = 3;// 重命名
  private static final int __ACTION_COPY = 4;// 复制文件 或者目录
  private static final int __ACTION_ZIP = 5;// 压缩zip
  private static final int __ACTION_MOVE = 6;// 移动文件
  private static final int __ACTION_DOWNLOAD = 7;// 下载
  private static final int __ACTION_NEW_DIR = 8;// 创建文件夹
  private static final int __ACTION_UPLOAD = 9;// 上传
  private static final int __ACTION_UNZIP = 10;// 解压
  private static final int __ACTION_INSTALL = 11;// 安装

  /**
   * Names of the request parameters read by the getters below; target carries a JSON object whose
   * array under __TARGET_FILES lists the names to act on.
   */
  private static final String __ACTION_PARAM = "action";
  private static final String __CURRENTPATH = "currentpath";
  private static final String __TARGET = "target";
  private static final String __TARGET_FILES = "files";

  private static final String __OVERWRITE = "overwrite";
  private static final String __UPLOADFILE = "uploadfile";
  private static final String __UPLOADFILE_FOR_IE = "filename";

  private static final String __DIRECTORYNAME = "directoryname";

  private static final String __NEWNAME = "newname";
  private static final String __NEWPATH = "newpath";

  private static final String __ZIPNAME = "zipname";

  private static final String __PATH = "path";

  private static final String __SUCCESS = "success=true";

  /**
   * The only error text sent to clients; setResponseMsg puts it between quotes without escaping,
   * so it must hold no double quote or backslash.
   */
  private static final String __ERROR = "Sorry,the operation failed.";

  /**
   * Every request path is appended to this root as plain text; isInsideRoot compares canonical
   * forms against it, so paths that resolve elsewhere are refused.
   */
  private static final String __ROOT = "/sdcard";

  /**
   * Name patterns for the regular files shown in listings; isShowInList tests entry 0 after the
   * others, and entries without a leading dot match any name ending in those letters.
   */
  private static String[] fileType = {".rm", "rmvb", ".mpg", "mpeg", ".dat", ".mov", ".mtv", ".wmv", ".flv", ".3gp", ".mp4", ".swf", ".avi"};

  @Override
  public void init(ServletConfig config) throws ServletException
  {

    super.init(config);

  }

  /**
   * POST reuses the GET dispatch. Under the servlet API, getParameter reads body fields only for
   * URL-encoded forms, so a multipart upload must pass action and currentpath in the query string.
   */
  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    this.doGet(request, response);
  }

  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    response.setStatus(HttpServletResponse.SC_OK);
    // A missing action lists files; a present one is trimmed and parsed as a decimal int, and a
    // non-numeric value makes parseInt throw NumberFormatException out of doGet.
    String action = request.getParameter(__ACTION_PARAM);
    int actionCode = __ACTION_NONE;
    if (action == null)
    {
      actionCode = __ACTION_NONE;
    }
    else
    {
      actionCode = Integer.parseInt(action.trim());
    }

    // These three headers keep browsers and proxies from caching responses, so a listing fetched
    // after a change shows the new state.
    response.addHeader("Expires", new Date(System.currentTimeMillis()).toString());
    response.addHeader("Pragma", "no-cache");
    response.addHeader("Cache-Control", "private, no-cache, must-revalidate");
    // 设置200OK状态码
    response.setStatus(HttpServletResponse.SC_OK);

    // 在此实现浏览器需要的资源
    switch (actionCode)
    {
      // A code with no case falls to default, which writes no body and leaves only the 200 status
      // and the cache headers.
      case __ACTION_NONE:
      case __ACTION_LIST:
        handleListFiles(request, response);
        break;
      case __ACTION_DEL:
        handleDeleteFiles(request, response);
        break;
      case __ACTION_RENAME:
        handleRenameFiles(request, response);
        break;
      case __ACTION_COPY:
        handleCopyFile(request, response);
        break;
      case __ACTION_ZIP:
        handleZip(request, response);
        break;
      case __ACTION_UNZIP:
        handleUnZip(request, response);
        break;
      case __ACTION_MOVE:
        handleMoveFile(request, response);
        break;
      case __ACTION_NEW_DIR:
        handleNewDir(request, response);
        break;

      case __ACTION_UPLOAD:
        handleUpload(request, response);
        break;
      case __ACTION_DOWNLOAD:
        handleDownloadFile(request, response);
        break;
      default:
        break;
    }

  }

  /**
   * Zips the named entries of currentpath into a new archive, named by zipname, in the same
   * directory. The archive must not exist yet and must resolve under the root. Targets that leave
   * the root or do not exist are dropped without error, so the list given to ZipUtils.zipFiles can
   * be shorter than the request's. An IOException from zipping becomes the error reply.
   */
  @SuppressWarnings("resource")
  private void handleZip(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {

    String currentPathString = getCurrentPath(request);
    if (TextUtils.isEmpty(currentPathString))
    {
      setResponseMsg(response, false, __ERROR);
    }
    else
    {
      ArrayList<String> filePathArray = getTargets(request);
      if (filePathArray == null || filePathArray.size() <= 0)
      {
        setResponseMsg(response, false, __ERROR);
      }
      else
      {
        String zipName = getZipName(request);
        if (TextUtils.isEmpty(zipName))
        {
          setResponseMsg(response, false, __ERROR);
        }
        else
        {
          // Plain concatenation: currentpath "/docs/" and zipname "a.zip" give
          // "/sdcard/docs/a.zip"; zipname may itself hold slashes or "..", which is why the
          // canonical check follows.
          String path = __ROOT + currentPathString + zipName;
          File zipFile = new File(path);
          if (!isInsideRoot(path) || zipFile.exists())
          {
            setResponseMsg(response, false, __ERROR);
          }
          else
          {
            List<File> resFileList = new ArrayList<File>();
            for (int i = 0; i < filePathArray.size(); i++)
            {
              File file = new File(__ROOT + currentPathString + filePathArray.get(i));
              if (isInsideRoot(file.getPath()) && file.exists())
              {
                resFileList.add(file);
              }
            }
            try
            {
              ZipUtils.zipFiles(resFileList, zipFile);
            }
            catch (IOException e)
            {
              setResponseMsg(response, false, __ERROR);
              return;
            }
            setResponseMsg(response, true, null);
            return;
          }
        }

      }

    }

  }

  /**
   * Unpacks the first target in currentpath into the directory given by the path parameter, or
   * into currentpath itself when path is absent; any further targets are ignored. The archive and
   * the destination must both resolve under the root, and the archive must exist.
   */
  @SuppressWarnings("resource")
  private void handleUnZip(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    String currentPathString = getCurrentPath(request);
    if (TextUtils.isEmpty(currentPathString))
    {
      setResponseMsg(response, false, __ERROR);
    }
    else
    {
      String newPath = getPath(request);

      if (TextUtils.isEmpty(newPath))
      {
        newPath = currentPathString;
      }

      // Only the exact text "true" turns overwrite on; the flag reaches upZipFile but not unrar.
      boolean isOverWrite = getIsOverwrite(request);

      ArrayList<String> filePathArray = getTargets(request);
      if (filePathArray == null || filePathArray.size() <= 0)
      {
        setResponseMsg(response, false, __ERROR);
      }
      else
      {
        String path = __ROOT + currentPathString + filePathArray.get(0);
        File zipFile = new File(path);
        if (!isInsideRoot(path) || !isInsideRoot(__ROOT + newPath) || !zipFile.exists())
        {
          setResponseMsg(response, false, __ERROR);
        }
        else
        {
          // The choice is by suffix alone: "a.rar" goes to unrar and "a.zip" or any other name to
          // upZipFile; the test has no dot, so a name ending in "xrar" also goes to unrar. The rar
          // branch catches every Exception, the zip branch only IOException.
          if (path.endsWith("rar"))
          {
            try
            {
              ZipUtils.unrar(path, __ROOT + newPath);
            }
            catch (Exception e)
            {
              setResponseMsg(response, false, __ERROR);
              return;
            }

          }
          else
          {
            try
            {
              ZipUtils.upZipFile(zipFile, __ROOT + newPath, isOverWrite);
            }
            catch (IOException e)
            {
              setResponseMsg(response, false, __ERROR);
              return;
            }
          }

          setResponseMsg(response, true, null);
        }
      }

    }
  }

  /**
   * Stores one uploaded file in the currentpath directory, which defaults to the root and must
   * exist as a directory. A multipart body is parsed by getFileUpload, which takes the name from
   * the part header; any other body is written raw to the name given by the uploadfile parameter.
   * Neither mode overwrites: a target that already exists gets the error reply.
   */
  private void handleUpload(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {

    String currentPathString = getCurrentPath(request);
    if (TextUtils.isEmpty(currentPathString))
    {
      currentPathString = "/";
    }

    // new File(parent, child) with "/" as the child yields "/sdcard", so the default directory
    // passes both the root check and the directory test.
    File dir = new File(__ROOT, currentPathString);
    if (!isInsideRoot(dir.getPath()) || !dir.exists() || !dir.isDirectory())
    {
      setResponseMsg(response, false, __ERROR);
    }
    else
    {
      String contentType = request.getContentType();

      if (!TextUtils.isEmpty(contentType) && contentType.contains("multipart/form-data"))
      {
        String path = __ROOT + currentPathString;
        response.setContentType("text/html");

        response.setStatus(HttpServletResponse.SC_OK);
        try
        {
          // getFileUpload returns the elapsed milliseconds on success and -2 when the target is
          // refused; exceptions while parsing or writing fall to the catch and give the error
          // reply.
          if (getFileUpload(request.getInputStream(), path) < 0)
          {
            setResponseMsg(response, false, __ERROR);
          }
          else
          {
            setResponseMsg(response, true, null);
          }
        }
        catch (Exception e)
        {
          setResponseMsg(response, false, __ERROR);

        }
      }
      else
      {
        // Raw mode: the whole request body is the file content. getParameter would consume a body
        // sent as a URL-encoded form before it could be copied, so raw uploads need another
        // content type and query-string parameters.
        String uploadfile = getUploadFileName(request);
        if (TextUtils.isEmpty(uploadfile))
        {
          setResponseMsg(response, false, __ERROR);
        }
        else
        {

          String path = __ROOT + currentPathString + uploadfile;

          File file = new File(path);
          if (!isInsideRoot(path) || file.exists())
          {
            setResponseMsg(response, false, __ERROR);
          }
          else
          {
            response.setContentType("text/html");

            response.setStatus(HttpServletResponse.SC_OK);

            FileOutputStream fileOut = null;
            try
            {
              ByteArrayOutputStream out = new ByteArrayOutputStream();

              InputStream inputStream = request.getInputStream();

              File target = new File(path);
              fileOut = new FileOutputStream(target);
              // IO.copy streams the request body into the file until end of input; finally closes
              // the file whether or not the copy failed.
              IO.copy(inputStream, fileOut);
              out.writeTo(fileOut);

              setResponseMsg(response, true, null);

            }
            catch (Exception e)
            {
              setResponseMsg(response, false, __ERROR);

            }
            finally
            {
              if (fileOut != null)
              {
                fileOut.close();
              }

            }
          }
        }

      }

    }

  }

  /**
   * Parses a multipart body by hand and saves only its first part, which must be the file. The
   * first line is taken as the boundary and the second as the Content-Disposition header holding
   * the file name; the third and fourth (content type and blank line) are skipped, and each of
   * these lines must fit in the 1024-byte buffer. Returns the elapsed time in milliseconds, or -2
   * when the name resolves outside the root, already exists or cannot be created.
   */
  private long getFileUpload(ServletInputStream input, String dirPath) throws Exception
  {
    long t1 = System.currentTimeMillis();
    byte[] line = new byte[1024];
    // readLine reads up to and including the next LF, so sLineSign keeps its CR LF until it is
    // trimmed below.
    int nLineLen = input.readLine(line, 0, line.length);

    String sLineSign = new String(line, 0, nLineLen);
    nLineLen = input.readLine(line, 0, line.length);

    String sInfo = new String(line, 0, nLineLen);// 提取第二行
    input.readLine(line, 0, line.length);
    input.readLine(line, 0, line.length);

    int nIndex = 0;
    int nLastIndex = 0;
    // 提取文件名
    nIndex = sInfo.toLowerCase().indexOf("filename=\"");
    // The offset 10 is the length of filename=" so the name runs from just after that opening
    // quote to the next quote: for form-data; name="f"; filename="a.txt" the result is a.txt.
    nLastIndex = sInfo.toLowerCase().indexOf("\"", nIndex + 10);
    String filepath = sInfo.substring(nIndex + 10, nLastIndex);

    // Keeps only what follows the last backslash, so a client that sends a full Windows path such
    // as C:\dir\a.txt stores a.txt; forward slashes remain, and isInsideRoot checks the result.
    filepath = filepath.substring(filepath.lastIndexOf("\\") + 1);
    // 从开始到分界符-1的内容，即刨去前4行和最后一行还有分界符
    BufferedOutputStream out = null;
    String path = dirPath + filepath;
    File file = new File(path);
    // createNewFile runs only after the root and existence checks, and its false result also
    // covers a file created by someone else between the check and the call.
    if (isInsideRoot(path) && !file.exists() && file.createNewFile())
    {
      out = new BufferedOutputStream(new FileOutputStream(file));
      // readLine fills at most 1024 bytes, so a long line arrives in several pieces, each written
      // as read. The CR LF before a boundary belongs to it, so a piece's trailing CR LF is written
      // only when more data follows. A trailing lone CR is held back too, since its LF may come
      // alone in the next piece. The loop ends at end of stream (-1) or on a line that starts
      // with the boundary, the next part's or the closing one.
      String sBoundary = sLineSign.trim();
      // bCrLf and bCr record a line ending held back from the previous piece, which is written
      // before the next piece unless a boundary line comes first.
      boolean bCrLf = false;
      boolean bCr = false;
      while ((nLineLen = input.readLine(line, 0, line.length)) > 0)
      {
        // Compares the piece's leading bytes with the boundary in the platform charset; a closing
        // boundary such as --abc-- also starts with --abc, so it ends the loop too.
        if (nLineLen >= sBoundary.length() && new String(line, 0, sBoundary.length()).equals(sBoundary))
        {
          break;
        }
        // A piece that is only the LF after a held CR completes a CR LF, which is then held as a
        // pair instead of being written.
        if (bCr && nLineLen == 1 && line[0] == '\n')
        {
          bCr = false;
          bCrLf = true;
          continue;
        }
        if (bCrLf || bCr)
        {
          out.write((bCrLf ? "\r\n" : "\r").getBytes());
        }
        // Example with boundary --abc: the pieces "hi" CR LF, "there" CR LF and "--abc--" CR LF
        // write "hi", then CR LF and "there", then stop, so the file holds "hi" CR LF "there"
        // without the line end that belongs to the boundary.
        bCrLf = nLineLen >= 2 && line[nLineLen - 2] == '\r' && line[nLineLen - 1] == '\n';
        bCr = line[nLineLen - 1] == '\r';
        out.write(line, 0, nLineLen - (bCrLf ? 2 : bCr ? 1 : 0));

        out.flush();
      }

      out.flush();
      out.close();
      return (System.currentTimeMillis() - t1);
    }
    else
    {
      return -2;
    }
  }

  /**
   * Creates one directory, named by directoryname, inside currentpath. An existing directory of
   * that name is refused up front; mkdir creates a single level, so a missing parent or an
   * existing regular file of that name makes it fail with the error reply.
   */
  private void handleNewDir(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    String currentPathString = getCurrentPath(request);

    if (TextUtils.isEmpty(currentPathString))
    {
      setResponseMsg(response, false, __ERROR);
    }
    else
    {
      String dirString = getDirectoryName(request);

      if (TextUtils.isEmpty(dirString))
      {
        setResponseMsg(response, false, __ERROR);
      }
      else
      {
        String path = __ROOT + currentPathString + dirString;
        File file = new File(path);
        if (!isInsideRoot(path) || (file.exists() && file.isDirectory()))
        {
          setResponseMsg(response, false, __ERROR);
        }
        else
        {
          if (!file.mkdir())
          {
            setResponseMsg(response, false, __ERROR);
          }
          else
          {
            setResponseMsg(response, true, null);
          }
        }
      }
    }
  }

  /**
   * Moves the targets from currentpath into newpath, creating newpath and its parents when it is
   * not already a directory. An absent or unparsable target list is reported as success with
   * nothing moved; targets that leave the root or do not exist are dropped before moveFiles runs.
   */
  private void handleMoveFile(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    String currentPathString = getCurrentPath(request);
    if (TextUtils.isEmpty(currentPathString))
    {
      setResponseMsg(response, false, __ERROR);
    }
    else
    {
      String newPath = getNewPath(request);
      if (TextUtils.isEmpty(newPath))
      {
        setResponseMsg(response, false, __ERROR);
      }
      else
      {

        File newFile = new File(__ROOT + newPath);
        // 新 的路径不是目录。也不能mkdir则失败
        if (!isInsideRoot(newFile.getPath()) || ((!newFile.exists() || !newFile.isDirectory()) && !newFile.mkdirs()))
        {
          setResponseMsg(response, false, __ERROR);
        }
        else
        {
          boolean isOverWrite = getIsOverwrite(request);
          ArrayList<String> filePathArray = getTargets(request);

          if (filePathArray == null || filePathArray.size() <= 0)
          {
            setResponseMsg(response, true, null);
          }
          else
          {

            List<File> files = new ArrayList<File>();

            for (int i = 0; i < filePathArray.size(); i++)
            {
              File file = new File(__ROOT + currentPathString + filePathArray.get(i));

              if (isInsideRoot(file.getPath()) && file.exists())
              {
                files.add(file);
              }
            }
            // Both directory arguments end in a slash, and moveFiles cuts the first argument's
            // length off each file's absolute path to name its destination.
            if (moveFiles(__ROOT + currentPathString, files, __ROOT + newPath, isOverWrite))
            {
              setResponseMsg(response, true, null);
            }
            else
            {
              setResponseMsg(response, false, __ERROR);
            }
          }

        }
      }
    }
  }

  /**
   * Follows the same checks and flow as handleMoveFile, but copyFiles leaves the sources in place;
   * an absent target list is again reported as success.
   */
  private void handleCopyFile(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    String currentPathString = getCurrentPath(request);
    if (TextUtils.isEmpty(currentPathString))
    {
      setResponseMsg(response, false, __ERROR);
    }
    else
    {
      String newPath = getNewPath(request);
      if (TextUtils.isEmpty(newPath))
      {
        setResponseMsg(response, false, __ERROR);
      }
      else
      {

        File newFile = new File(__ROOT + newPath);
        // 新 的路径不是目录。也不能mkdir则失败
        if (!isInsideRoot(newFile.getPath()) || ((!newFile.exists() || !newFile.isDirectory()) && !newFile.mkdirs()))
        {
          setResponseMsg(response, false, __ERROR);
        }
        else
        {
          boolean isOverWrite = getIsOverwrite(request);
          ArrayList<String> filePathArray = getTargets(request);

          if (filePathArray == null || filePathArray.size() <= 0)
          {
            setResponseMsg(response, true, null);
          }
          else
          {

            List<File> files = new ArrayList<File>();

            for (int i = 0; i < filePathArray.size(); i++)
            {
              File file = new File(__ROOT + currentPathString + filePathArray.get(i));

              if (isInsideRoot(file.getPath()) && file.exists())
              {
                files.add(file);
              }
            }
            if (copyFiles(__ROOT + currentPathString, files, __ROOT + newPath, isOverWrite))
            {
              setResponseMsg(response, true, null);
            }
            else
            {
              setResponseMsg(response, false, __ERROR);
            }
          }

        }
      }
    }
  }

  /**
   * Renames the first target in currentpath to newname in the same directory through
   * File.renameTo, whose false result becomes the error reply. newname may hold slashes, so the
   * new path is checked against the root too.
   */
  private void handleRenameFiles(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    String currentPathString = getCurrentPath(request);
    if (TextUtils.isEmpty(currentPathString))
    {
      setResponseMsg(response, false, __ERROR);
    }
    else
    {
      ArrayList<String> filePathArray = getTargets(request);
      if (filePathArray == null || filePathArray.size() <= 0)
      {
        setResponseMsg(response, false, __ERROR);
      }
      else
      {
        String path = __ROOT + currentPathString + filePathArray.get(0);
        File file = new File(path);
        if (!isInsideRoot(path) || !file.exists())
        {
          setResponseMsg(response, false, __ERROR);
        }
        else
        {
          String newName = getNewName(request);
          if (TextUtils.isEmpty(newName))
          {
            setResponseMsg(response, false, __ERROR);
          }
          else
          {
            if (isInsideRoot(__ROOT + currentPathString + newName) && file.renameTo(new File(__ROOT + currentPathString + newName)))
            {
              setResponseMsg(response, true, null);
            }
            else
            {
              setResponseMsg(response, false, __ERROR);
            }
          }
        }
      }
    }
  }

  /**
   * Streams the first target's bytes as the body instead of a JSON reply. The target must be an
   * existing regular file under the root; the content type is looked up from the name's extension
   * in the JDK's file-name map, and Uri.encode percent-encodes the name for Content-Disposition.
   * Errors while streaming are not caught here, so they propagate out of doGet after finally
   * closes the file.
   */
  private void handleDownloadFile(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    String currentPathString = getCurrentPath(request);
    if (TextUtils.isEmpty(currentPathString))
    {
      setResponseMsg(response, false, __ERROR);
    }
    else
    {
      ArrayList<String> filePathArray = getTargets(request);
      if (filePathArray == null || filePathArray.size() <= 0)
      {
        setResponseMsg(response, false, __ERROR);
      }
      else
      {
        String path = __ROOT + currentPathString + filePathArray.get(0);

        File file = new File(path);
        if (!isInsideRoot(path) || !file.exists() || file.isDirectory())
        {
          setResponseMsg(response, false, __ERROR);
        }
        else
        {
          FileInputStream fis = null;
          try
          {

            FileNameMap fileNameMap = URLConnection.getFileNameMap();// 使用jdk中默认类

            String type = fileNameMap.getContentTypeFor(path);

            response.setContentType(type);
            response.setHeader("connection", "close");

            response.setHeader("Content-Disposition", "filename=" + Uri.encode(filePathArray.get(0)));
            if (file.length() > -1)
            {
              // The length header is set before any body byte is written, since headers cannot
              // change once output has started.
              response.setContentLength((int) file.length());
            }
            fis = new FileInputStream(file);
            OutputStream os = response.getOutputStream();
            IO.copy(fis, os);

          }
          finally
          {
            if (fis != null)
            {
              fis.close();
            }
          }
        }

      }
    }
  }

  /**
   * Deletes the targets of currentpath, both files and whole directory trees. Targets that leave
   * the root or are already gone are skipped, so a list in which every target was skipped reaches
   * deleteFiles empty and is reported as success.
   */
  private void handleDeleteFiles(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {

    String currentPathString = getCurrentPath(request);
    if (TextUtils.isEmpty(currentPathString))
    {
      setResponseMsg(response, false, __ERROR);
    }
    else
    {
      ArrayList<String> targetArray = getTargets(request);
      if (targetArray == null || targetArray.size() <= 0)
      {
        setResponseMsg(response, false, __ERROR);
      }
      else
      {
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < targetArray.size(); i++)
        {
          String pathString = targetArray.get(i);

          File file = new File(__ROOT + currentPathString + pathString);
          if (isInsideRoot(file.getPath()) && file.exists())
          {
            files.add(file);
          }
        }

        if (deleteFiles(files))
        {
          setResponseMsg(response, true, null);
        }
        else
        {
          setResponseMsg(response, false, __ERROR);
        }

      }
    }

  }

  /**
   * Writes one line of JSON through the response writer, {"success":"true"} or {"error":"..."}
   * with the message inserted as given. It sets no content type, so callers set their own or rely
   * on the container default; each handler path calls it once, so the body holds a single object.
   */
  private void setResponseMsg(HttpServletResponse response, boolean isSuccess, String errorMsg) throws ServletException, IOException
  {
    PrintWriter writer = response.getWriter();

    if (isSuccess)
    {
      writer.println("{\"success\":\"true\"}");
    }
    else
    {
      writer.println("{\"error\":\"" + errorMsg + "\"}");
    }

  }

  /**
   * Writes the listing of currentpath, or of the root when absent, as {"directories": [ ...
   * ],"files": [ ... ]} with a newline after each key. A path that leaves the root, is missing, is
   * not a directory or cannot be read yields an empty object. Every subdirectory is listed, but
   * regular files only when isShowInList accepts their names.
   */
  private void handleListFiles(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    response.setContentType("application/json; charset=utf-8");
    PrintWriter writer = response.getWriter();

    writer.println("{");

    String path = __ROOT;
    String currentPathString = getCurrentPath(request);
    if (TextUtils.isEmpty(currentPathString))
    {
      path = path + "/";
    }
    else
    {
      path = path + currentPathString;
    }

    File file = new File(path);
    if (!isInsideRoot(path) || !file.exists() || !file.isDirectory())
    {
      writer.println("}");
      return;
    }
    File[] files = file.listFiles();
    if (files == null)
    {
      writer.println("}");
      return;
    }

    // One builder is reset for each entry; each rendered entry plus a comma is appended to its
    // group's string, and the last comma is cut after the loop, so a group with no entries prints
    // as empty brackets.
    StringBuilder builder = new StringBuilder();
    try
    {
      String dirctoryString = "";
      String filesString = "";

      for (int i = 0; i < files.length; i++)
      {
        builder.setLength(0);

        if (files[i].isDirectory())
        {
          directoryToJson(builder, files[i]);
          builder.append(",");
          dirctoryString = dirctoryString + builder;
        }
        else
        {
          if (!isShowInList(files[i].getName()))
          {
            continue;
          }
          fileToJson(builder, files[i]);
          builder.append(",");
          filesString = filesString + builder;
        }

      }

      if (dirctoryString.endsWith(","))
        dirctoryString = dirctoryString.substring(0, dirctoryString.length() - 1);

      if (filesString.endsWith(","))
        filesString = filesString.substring(0, filesString.length() - 1);

      writer.println(__DIRECTORIES);
      writer.print("[ ");

      writer.print(dirctoryString);
      writer.print(" ],");

      writer.println(__FILE);
      writer.print("[ ");
      writer.print(filesString);
      writer.print(" ]");

    }
    finally
    {
      // The closing brace is written in finally, so the object is closed even if rendering an
      // entry throws.
      writer.println("}");
    }
  }

  /**
   * 判断文件名是否需要展示在文件列表中
   * 
   * @param name
   * @return
   */
  private static boolean isShowInList(String name)
  {

    // A name passes when, for some pattern, its first occurrence lies at or after len minus the
    // pattern length; for a found pattern this means the name ends with it and holds it nowhere
    // earlier. Example: "clip.mp4" has len 8 and ".mp4" at index 4, and 4 >= 8 - 4, so it is
    // shown; "a.txt" matches nothing and is hidden.
    boolean isShowInList = true;
    int len = name.length();
    int i;
    for (i = 1; i < fileType.length; i++)
    {

      // indexOf gives -1 for an absent pattern, and -1 still passes when the name is shorter than
      // the pattern: "ab" against "rmvb" gives -1 >= 2 - 4, so it is shown.
      int index = name.indexOf(fileType[i]);
      if (index >= (len - fileType[i].length()))
      {
        return isShowInList;
      }
    }
    // Entry 0 is tested last by the same rule; only here does a failed test set the result to
    // false.
    int index = name.indexOf(fileType[0]);
    if (index >= (len - fileType[0].length()))
    {
      System.out.println("yes" + index);
    }
    else
    {
      isShowInList = false;
    }

    return isShowInList;
  }

  /**
   * 获取当前目录
   * 
   * @param request
   * @return 当前目录，以/结尾。没有参数时，返回空字符串
   * @throws ServletException
   * @throws IOException
   */
  private String getCurrentPath(HttpServletRequest request) throws ServletException, IOException
  {
    // Empty or absent gives "", otherwise a slash is appended if missing, so "/music" and
    // "/music/" both become "/music/". The value should start with a slash, since callers append
    // it straight to /sdcard: "music" gives /sdcardmusic/..., which isInsideRoot refuses.
    String currentPathString = request.getParameter(__CURRENTPATH);

    if (TextUtils.isEmpty(currentPathString))
    {
      currentPathString = "";
    }
    else if (!currentPathString.endsWith("/"))
    {
      currentPathString += "/";
    }
    return currentPathString;
  }

  /**
   * 获取操作的文件列表
   * 
   * @param request
   * @return 文件列表
   * @throws ServletException
   * @throws IOException
   */
  private ArrayList<String> getTargets(HttpServletRequest request) throws ServletException, IOException
  {
    // Expects a JSON object such as {"files":["a.txt","sub"]} and returns the names in order.
    // Invalid JSON or a missing or non-array files key throws JSONException, which is printed and
    // yields null, just as an absent parameter does.
    String jsonValue = request.getParameter(__TARGET);

    if (!TextUtils.isEmpty(jsonValue))
    {
      try
      {
        JSONObject jsonObject = new JSONObject(jsonValue);

        ArrayList<String> list = new ArrayList<String>();
        JSONArray filesArray = jsonObject.getJSONArray(__TARGET_FILES);
        for (int i = 0; i < filesArray.length(); i++)
        {
          String temp = filesArray.getString(i);
          list.add(temp);
        }
        return list;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }

    return null;
  }

  private String getUploadFileName(HttpServletRequest request) throws ServletException, IOException
  {
    return request.getParameter(__UPLOADFILE);
  }

  private String getDirectoryName(HttpServletRequest request) throws ServletException, IOException
  {
    return request.getParameter(__DIRECTORYNAME);
  }

  private String getPath(HttpServletRequest request) throws ServletException, IOException
  {
    // Normalized like currentpath, for the unzip destination; "" tells handleUnZip to fall back to
    // currentpath.
    String path = request.getParameter(__PATH);

    if (TextUtils.isEmpty(path))
    {
      path = "";
    }
    else if (!path.endsWith("/"))
    {
      path += "/";
    }
    return path;
  }

  private String getNewName(HttpServletRequest request) throws ServletException, IOException
  {
    return request.getParameter(__NEWNAME);
  }

  private String getNewPath(HttpServletRequest request) throws ServletException, IOException
  {
    // Normalized like currentpath, for the copy or move destination; both callers refuse "".
    String newPathString = request.getParameter(__NEWPATH);

    if (TextUtils.isEmpty(newPathString))
    {
      newPathString = "";
    }
    else if (!newPathString.endsWith("/"))
    {
      newPathString += "/";
    }
    return newPathString;
  }

  private String getZipName(HttpServletRequest request) throws ServletException, IOException
  {
    return request.getParameter(__ZIPNAME);
  }

  private boolean getIsOverwrite(HttpServletRequest request) throws ServletException, IOException
  {
    String overWrite = request.getParameter(__OVERWRITE);
    // The test is case-sensitive, so "TRUE" or "1" leave overwrite off.
    if (TextUtils.isEmpty(overWrite) || !overWrite.equals("true"))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  public void doGetJson(HttpServletRequest request, HttpServletResponse response, String type, String location, String id) throws ServletException, IOException
  {}

  private void directoryToJson(StringBuilder builder, File file)
  {
    // Produces {"name": "...","lastModified": n}, with the time in milliseconds since the epoch as
    // File.lastModified reports it.
    builder.append("{");
    builder.append(__NAME).append(safeJson(file.getName()));

    builder.append(",").append(__LASTMODIFIED).append(safeJson(file.lastModified()));
    builder.append("}");
  }

  private void fileToJson(StringBuilder builder, File file)
  {
    // Same shape as directoryToJson plus "size" in bytes from File.length, placed between name and
    // lastModified.
    builder.append("{");
    builder.append(__NAME).append(safeJson(file.getName()));
    builder.append(",").append(__SIZE).append(safeJson(file.length()));

    builder.append(",").append(__LASTMODIFIED).append(safeJson(file.lastModified()));
    builder.append("}");
  }

  private String safeJson(Number number)
  {
    // Numbers are written without quotes; the JSON builders pass long values, which autobox to
    // non-null objects.
    return number == null ? "" : number.toString();
  }

  private String safeJson(String plain)
  {
    // Wraps the text in double quotes and puts a backslash before each backslash and double quote.
    // null gives a pair of quotes with nothing between.
    return plain == null ? "\"\"" : '"' + plain.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
  }

  private static boolean isInsideRoot(String path) throws IOException
  {
    // Canonical paths resolve "." and ".." and, on usual Unix file systems, symbolic links, so
    // "/sdcard/a/../../etc" becomes "/etc" and is refused. The root is canonicalized on each call,
    // so both sides are compared in the same resolved form; a path that cannot be resolved throws
    // IOException to the caller.
    String root = new File(__ROOT).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    // Appending the separator keeps a sibling such as "/sdcard2" from passing the prefix test,
    // while the root itself still matches by equality.
    return target.equals(root) || target.startsWith(root + File.separator);
  }


  /**
   * 移动一组文件
   * 
   * @param srouceDir 源文件目录
   * @param files 文件列表
   * @param destinationDir 目标文件目录
   * @return 成功与否
   */
  protected Boolean moveFiles(String srouceDir, List<File> files, String destinationDir, boolean isOverwrite)
  {

    // Null or empty input returns false; handleMoveFile passes an empty list when every target was
    // dropped, and the request then gets the error reply.
    if (TextUtils.isEmpty(srouceDir) || TextUtils.isEmpty(destinationDir) || files == null || files.size() <= 0)
    {
      return false;
    }

    // Identical source and destination text means nothing needs to move, and the call succeeds.
    if (srouceDir.equals(destinationDir))
    {
      return true;
    }
    File destinationFile = new File(destinationDir);
    if ((!destinationFile.exists() && !destinationFile.mkdirs()))
    {
      return false;
    }
    // The walk is breadth-first and records directories in the order found, so each parent
    // precedes its children and the reverse loop at the end removes children before parents.
    List<File> mFoldes = new ArrayList<File>();// 用来存放删除的文件夹的
    Queue<File> mFileQueue = new LinkedList<File>();
    mFileQueue.addAll(files);
    while (!mFileQueue.isEmpty())
    {
      File file = mFileQueue.poll();
      // Relies on each absolute path beginning with exactly srouceDir: with srouceDir
      // "/sdcard/music/", the file "/sdcard/music/a/b.mp3" gives "a/b.mp3" and lands at that name
      // under destinationDir.
      String name = file.getAbsolutePath().substring(srouceDir.length());

      File dest = new File(destinationDir, name);
      if (file.isDirectory())
      {
        mFoldes.add(file);

        File[] tempFiles = file.listFiles();
        if (tempFiles != null && tempFiles.length > 0)
        {
          for (int i = 0; i < tempFiles.length; i++)
          {
            mFileQueue.add(tempFiles[i]);
          }
        }
        if (!dest.exists())
        {
          boolean flag = dest.mkdirs();
          if (!flag)
          {

            return false;
          }
        }
      }
      else
      {

        boolean succees = true;
        // An existing destination file with overwrite off keeps succees true and leaves the source
        // in place; a destination that is a directory stops the whole move.
        if (dest.exists())
        {
          if (dest.isDirectory())
          {

            return false;
          }
          else if (isOverwrite)
          {

            dest.delete();
            succees = file.renameTo(dest);

          }

        }
        else
        {
          succees = file.renameTo(dest);

        }

        // A failed rename deletes the destination path and returns at once; items moved before
        // stay moved.
        if (!succees)
        {
          dest.delete();
          return false;
        }
      }
    }

    // delete results are ignored here, so a source directory that still holds files that were not
    // moved simply remains.
    for (int i = mFoldes.size() - 1; i >= 0; i--)
    {
      File f = mFoldes.get(i);

      f.delete();
    }

    return true;

  }


  /**
   * 复制一组文件
   * 
   * @param srouceDir 源文件目录
   * @param files 文件列表
   * @param destinationDir 目标文件目录
   * @return 成功与否
   */
  protected Boolean copyFiles(String srouceDir, List<File> files, String destinationDir, boolean isOverwrite)
  {

    // Same guard as moveFiles; handleCopyFile can likewise pass an empty filtered list, which
    // yields the error reply.
    if (TextUtils.isEmpty(srouceDir) || TextUtils.isEmpty(destinationDir) || files == null || files.size() <= 0)
    {
      return false;
    }

    if (srouceDir.equals(destinationDir))
    {
      return true;
    }
    File destinationFile = new File(destinationDir);
    if ((!destinationFile.exists() && !destinationFile.mkdirs()))
    {
      return false;
    }
    List<File> mFoldes = new ArrayList<File>();
    Queue<File> mFileQueue = new LinkedList<File>();
    mFileQueue.addAll(files);
    while (!mFileQueue.isEmpty())
    {
      File file = mFileQueue.poll();
      // Destination names are formed as in moveFiles, by cutting srouceDir's length off each
      // absolute path.
      String name = file.getAbsolutePath().substring(srouceDir.length());

      File dest = new File(destinationDir, name);
      if (file.isDirectory())
      {
        mFoldes.add(file);

        File[] tempFiles = file.listFiles();
        if (tempFiles != null && tempFiles.length > 0)
        {
          for (int i = 0; i < tempFiles.length; i++)
          {
            mFileQueue.add(tempFiles[i]);
          }
        }
        if (!dest.exists())
        {
          boolean flag = dest.mkdirs();
          if (!flag)
          {

            return false;
          }
        }
      }
      else
      {

        boolean succees = true;
        // As in moveFiles, an existing file with overwrite off is skipped as a success and a
        // directory in the way fails the call.
        if (dest.exists())
        {
          if (dest.isDirectory())
          {

            return false;
          }
          else if (isOverwrite)
          {

            dest.delete();
            succees = copyFile(file, dest);

          }

        }
        else
        {
          succees = copyFile(file, dest);

        }

        // A failed copy deletes the partial destination and stops; files already copied remain.
        if (!succees)
        {
          dest.delete();
          return false;
        }
      }
    }

    return true;

  }

  /**
   * 复制文件
   * 
   * @param srcFile 文件路径，带文件名，如：/sdcard/train.rm
   * @param destFile 目标路径，带文件名，如：/sdcard/download/test.rm
   * @return
   */
  private boolean copyFile(File srcFile, File destFile)
  {
    // Copies in 1 KB chunks while counting bytes; read returns -1 at end of file, which ends the
    // loop.
    long totalCopy = 0;
    long totalSize = srcFile.length();
    FileInputStream srcStream = null;
    FileOutputStream dstStream = null;
    try
    {
      int copyLen = 0;
      byte[] buffer = new byte[1024];

      srcStream = new FileInputStream(srcFile);
      dstStream = new FileOutputStream(destFile);

      while ((copyLen = srcStream.read(buffer)) >= 0)
      {
        dstStream.write(buffer, 0, copyLen);
        totalCopy = totalCopy + copyLen;
      }
      // If fewer bytes arrived than the size measured before copying, a RuntimeException is
      // thrown; neither catch handles it, so it propagates to the caller after finally closes both
      // streams.
      if (totalSize >= 0)
      {
        if (totalCopy < totalSize)
        {
          throw new RuntimeException("copy file exception");
        }
      }
    }
    catch (FileNotFoundException e)
    {

      // A source or destination that cannot be opened, or any read or write error, prints the
      // trace and returns false, which makes copyFiles delete dest.
      e.printStackTrace();
      return false;
    }
    catch (IOException e)
    {

      e.printStackTrace();
      return false;
    }
    finally
    {
      // Each stream is closed in its own try, so a failure closing the source still lets the
      // destination close.
      if (srcStream != null)
      {
        try
        {
          srcStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (dstStream != null)
      {
        try
        {
          dstStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }

    return true;
  }


  /**
   * 删除一组文件
   * 
   * @param files 文件列表
   * @return 成功与否
   */
  protected Boolean deleteFiles(List<File> files)
  {

    // Null or empty input counts as success, so a delete request whose targets were all skipped
    // still succeeds.
    if (files == null || files.size() <= 0)
    {
      return true;
    }
    // Non-empty directories are deferred to mFolders while their children join the queue; files
    // and empty directories are deleted as they come. Example: for a/b/c.txt, a is deferred and b
    // queued, b is deferred and c.txt queued, c.txt is deleted, then b and a are removed in
    // reverse order.
    List<File> mFolders = new ArrayList<File>();
    Queue<File> mFileQueue = new LinkedList<File>();
    mFileQueue.addAll(files);
    while (!mFileQueue.isEmpty())
    {
      File f = mFileQueue.poll();
      if (f.isDirectory())
      {
        File[] tempFiles = f.listFiles();
        if (tempFiles != null && tempFiles.length != 0)
        {
          for (int i = 0; i < tempFiles.length; i++)
          {
            mFileQueue.add(tempFiles[i]);
          }
          mFolders.add(f);
        }
        else
        {
          // The first failed delete returns false at once; whatever was already deleted stays gone
          // and the rest stays in place.
          if (!f.delete())
          {
            return false;
          }
        }
      }
      else
      {
        boolean succees = f.delete();
        if (!succees)
        {

          return false;
        }
      }
    }
    for (int i = mFolders.size() - 1; i >= 0; i--)
    {
      File f = mFolders.get(i);
      // exists() skips directories that are already gone; a folder that still holds entries fails
      // delete and ends the call with false.
      if (f.exists() && !f.delete())
      {
        return false;
      }
    }

    return true;

  }
}
