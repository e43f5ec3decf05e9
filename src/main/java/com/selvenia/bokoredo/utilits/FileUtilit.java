package com.selvenia.bokoredo.utilits;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtilit {
    //ПЕРЕНЕСТИ В КОНСТАНТЫ
    public static String pdf_folder = "";
    public static final String FOLDER_NAME_FILE_DATA_DIR = "pdf_folders";
    public static final String FOLDER_NAME_IMAGES_ORIGINAL = "original";
    public static final String FOLDER_NAME_IMAGES_PREVIEW = "preview";
    public static final String FOLDER_NAME_TEMP_PDF_DIR = "pdf_temp";
    public static final String PNG_EXT = ".png";
    public static final String JPG_EXT = ".jpg";
    public static final String JPEG_EXT = ".jpeg";


    //Удаляет все файлы в папке, заданной по maindir, кроме файлов, указанных в массиве whitelist
    public static void deleteInvertFilesInFolder(String mainDir, String[] whitelist) {
        File root = new File(mainDir);
        if (root.isDirectory()) {
            String[] realfiles = root.list();

            // The labelled continue skips the delete as soon as a name matches. Whitelist entries
            // are compared as plain names, exactly and case-sensitively, not as paths.
            label : for (int i = 0; i < realfiles.length; i++) {
                File myfile = new File(root, realfiles[i]);
                for (int j = 0; j < whitelist.length; j++)
                    if (whitelist[j].equals(realfiles[i]))
                    //если в realfiles файл находится в whitelist, то к следующему
                        continue label;
                // File.delete does not remove a non-empty directory, so non-whitelisted subfolders
                // survive unless they are empty.
                myfile.delete();
            }
        }
    }

    //Поиск файла в папке
    public static boolean findInFolder(String folderPath, String fileName) {
        File checkFile = new File(folderPath+ File.separator +fileName);
        return checkFile.exists();
    }

    //Удаляет указанную папку и все ее содержимое
    public static void deleteCurrentFolder(File mainDir, String folderName){
        // File(parent, child) resolves a child starting with a separator under mainDir, so the
        // folder is always looked up inside mainDir.
        File root = new File(mainDir, File.separator + folderName);
        if (root.isDirectory()) {
            String[] realfiles = root.list();

            for (int i = 0; i < realfiles.length; i++) {
                File myfile = new File(root, realfiles[i]);
                if (myfile.isDirectory()) {
                    // Recursing with root as the new parent empties each subfolder before it is
                    // deleted. This order lets the delete below succeed, because File.delete
                    // refuses non-empty directories.
                    deleteCurrentFolder(root, realfiles[i]);
                } else {
                    myfile.delete();
                }
            }
            root.delete();
        }
    }

    /**
     * Removes files at every depth but keeps this folder and all of its subfolders.
     */
    public static void deleteContentFolder(File mainDir, String folderName){
        File root = new File(mainDir, File.separator + folderName);
        if (root.isDirectory()) {
            String[] realfiles = root.list();

            for (int i = 0; i < realfiles.length; i++) {
                File myfile = new File(root, realfiles[i]);
                if (myfile.isDirectory()) {
                    deleteContentFolder(root, realfiles[i]);
                } else {
                    myfile.delete();
                }
            }
        }
    }

    //Проверить есть ли такой файл по пути
    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }


    //Возвращает путь к подкаталогу внутреннего хранилища приложения
    public static String getFullInternalAppPath(String folderName){
        // Depends on pdf_folder having been assigned before the call.
        return pdf_folder + "/" + folderName;
    }

    //Возвращает папку внутреннего хранилища
    public static File getInternalAppDir() {
        return new File(pdf_folder);
    }

    //Возвращает полный путь к подкаталогу с названием main; Файловые данные
    public static String getFullFileDirPath(Context context, String main){
        return context.getApplicationContext().getFilesDir().getPath() + "/" + FOLDER_NAME_FILE_DATA_DIR + "/" + main;
    }

    //Возвращает полный путь к подкаталогу с названием "оригинальный документ"; Файловые данные
    public static String getFullOriginalFileDirPath(Context context, String docName){
        // Example: docName "doc1" gives <filesDir>/pdf_folders/doc1/original.
        return context.getApplicationContext().getFilesDir().getPath() + "/" + FOLDER_NAME_FILE_DATA_DIR + "/" + docName + "/" + FOLDER_NAME_IMAGES_ORIGINAL;
    }

    //Возвращает полный путь к папке для хранения временного ПДФ
    public static String getFullTempPdfFileDirPath(Context context){
        // Uses app-specific external storage rather than getFilesDir. The folder is created on
        // demand so callers can write into the returned path.
        File tempPdfFolder = new File(context.getApplicationContext().getExternalFilesDir(null).getPath() + "/" + FOLDER_NAME_TEMP_PDF_DIR);
        if (!tempPdfFolder.exists()) tempPdfFolder.mkdirs();
        return tempPdfFolder.getPath();
    }

    //Возвращает полный путь к подкаталогу с названием "предпросмотр"; Файловые данные
    public static String getFullPreviewFileDirPath(Context context, String docName){
        return context.getApplicationContext().getFilesDir().getPath() + "/" + FOLDER_NAME_FILE_DATA_DIR + "/" + docName + "/" + FOLDER_NAME_IMAGES_PREVIEW;
    }

    //Возвращает полный путь к подкаталогу folderName в папке файлов приложения
    public static String getFullRootInternalAppPath(Context context, String folderName){
        return context.getApplicationContext().getFilesDir().getPath() + "/" + folderName;
    }

    //Получить список файлов в папке
    public static ArrayList<String> getFileList(String nameFolder){
        // Returns bare names, not full paths, in the order File.list gives them, which is
        // unspecified.
        File fileList = new File(nameFolder + "/");
        ArrayList<String> fileNames = new ArrayList<>(fileList.list().length);
        for (int i = 0; i < fileList.list().length; i++)
            fileNames.add(i, fileList.list()[i]);
        return fileNames;
    }

    public static ArrayList<String> getFileListShowPdf(String nameFolder){
        File fileList = new File(pdf_folder + "/"+ nameFolder + "/" + FileUtilit.FOLDER_NAME_IMAGES_PREVIEW);
        ArrayList<String> fileNames = new ArrayList<>();
        // Builds names from the count of entries in the preview folder, not from the actual file
        // names. Three entries give 0.png, 1.png, 2.png.
        for (int i = 0; i < fileList.list().length; i++)
            fileNames.add(i, Integer.toString(i)+".png");
        return fileNames;

    }

    //Переместить все содержимое папки в заданную папку
    public static void moveFolder(String inputPath, String outputPath, boolean isSaveOrg) {

        File outdir = new File(outputPath);

        //create output folder if the input is a folder and the output doesn't exist
        if (new File(inputPath).isDirectory() && !outdir.exists()) {
            outdir.mkdirs();
        }

        //get full list of files/folders
        File fullList = new File(inputPath);
        if (fullList.isDirectory()) {
            String[] fileList = fullList.list();

            // get the file from the input folder
            for (int i = 0; i < fileList.length; i++) {
                File fileFolder = new File(fullList, fileList[i]);

                //if it is a sub-folder go recursively
                if (fileFolder.isDirectory()) {
                    // Subfolders are moved recursively, so each level is emptied before its own
                    // delete below.
                    moveFolder(inputPath + "/" + fileList[i], outputPath + "/" + fileList[i], isSaveOrg);
                }
                //if it is a file move the file
                else {
                    // Paths get a trailing "/" because moveFile joins folder and file name by
                    // plain concatenation.
                    moveFile(inputPath + "/", fileList[i], outputPath + "/", isSaveOrg);
                }

            } //end for i
        }//end if
        // Runs after the loop. For a directory it succeeds only when every entry was moved out.
        // When isSaveOrg is true, moveFile moves nothing, so only already-empty folders are
        // removed.
        fullList.delete();

    }

    //Копировать список файлов из папки
    public static void copyFolder(String inputPath, String outputPath, boolean check) {

        File outdir = new File(outputPath);

        //create output folder if the input is a folder and the output doesn't exist
        if (new File(inputPath).isDirectory() && !outdir.exists()) {
            outdir.mkdirs();
        }

        //get full list of files/folders
        File fullList = new File(inputPath);
        if (fullList.isDirectory()) {
            String[] fileList = fullList.list();

            // get the file from the input folder
            for (int i = 0; i < fileList.length; i++) {
                File fileFolder = new File(fullList, fileList[i]);

                //if it is a sub-folder go recursively
                if (fileFolder.isDirectory()) {
                    copyFolder(inputPath + "/" + fileList[i], outputPath + "/" + fileList[i], check);
                }
                //if it is a file copy the file
                else {
                    copySingleFile(inputPath + "/", fileList[i], outputPath + "/", check);
                }

            } //end for i
        }//end if
    }

    //Перемещает файл, только если папка назначения существует и check == false
    private static void moveFile(String inputPath, String inputFile, String outputPath, boolean check) {
        // Does nothing unless outputPath already exists and check is false.
        if (new File(outputPath).exists() && !check) {
            InputStream in = null;
            OutputStream out = null;

            try {
                //create output directory if it doesn't exist
                File dir = new File(outputPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                in = new FileInputStream(inputPath + inputFile);
                // FileOutputStream replaces any existing file with the same name in outputPath.
                out = new FileOutputStream(outputPath + inputFile);

                byte[] buffer = new byte[1024];
                int read;

                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                in.close();

                // write the output file
                out.flush();
                out.close();

                // delete the original file
                new File(inputPath + inputFile).delete();

            } catch (FileNotFoundException fnfe1) {
                Log.e("tag", fnfe1.getMessage());
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        }

    }

    /**
     * inputPath must end with a separator, since it is joined to fileName directly.
     */
    public static void deleteFile(String inputPath, String fileName) {
            try {

                // delete the original file
                new File(inputPath + fileName).delete();

            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        }

    /**
     * Creates outputPath if needed and overwrites an existing target. The source is left in place.
     */
    public static void copySingleFile(String inputPath, String inputFile, String outputPath, boolean check) {
        InputStream in = null;
        OutputStream out = null;

        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();

            // write the output file
            out.flush();
            out.close();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    public static String[] getSortedByDateNamesDir(String path) {
        File dir = new File(path);
        // listFiles returns both files and subdirectories, and both are included in the result.
        File[] files = dir.listFiles();
        // Sorts newest first by lastModified. Arrays.sort on objects is stable, so entries with
        // equal times keep their listing order. For example, times 100, 300, 200 give 300, 200,
        // 100.
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                    return -1;
                } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        String[] nameDirs = new String[files.length];
        for (int i = 0; i < nameDirs.length; i++) {
            nameDirs[i] = files[i].getName();
        }

        return nameDirs;
    }
}
