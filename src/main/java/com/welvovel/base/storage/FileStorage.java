/*
 * Locates a play-record text file and reads or writes its text. getPlayRecordFile uses the
 * external storage root when it is mounted, else the system data directory, adds the Documents
 * folder and the caller's directory name, creates that directory and returns a File for
 * play_record.txt inside it. readFirstLine and writeText then read or replace that file's text,
 * and both report failures by printing the stack trace instead of throwing.
 */
package com.welvovel.base.storage;

import kotlin.jvm.internal.Intrinsics;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 获取各类存储路径下文件
 */
public final class FileStorage {
    public static final FileStorage instance = new FileStorage();
    private FileStorage(){}

    public final File getPlayRecordFile(String dirName) {
        StringBuilder stringBuilder;
        Intrinsics.checkNotNullParameter(dirName, "dirName");
        // For dirName "abc" with storage mounted, the path becomes the external root followed by
        // /Documents/abc.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            stringBuilder = new StringBuilder();
            File externalStorageDirectory = Environment.getExternalStorageDirectory();

            Intrinsics.checkNotNull(externalStorageDirectory);
            stringBuilder.append(externalStorageDirectory.getAbsolutePath());
            stringBuilder.append('/').append(Environment.DIRECTORY_DOCUMENTS).append('/').append(dirName);
        } else {
            stringBuilder = new StringBuilder();
            File dataDir = Environment.getDataDirectory();
            stringBuilder.append(dataDir.getAbsolutePath());
            stringBuilder.append('/').append(Environment.DIRECTORY_DOCUMENTS).append('/').append(dirName);
        }
        String path = stringBuilder.toString();
        // The returned File is only a path; nothing here creates play_record.txt itself.
        ensureDirectory(path);
        return new File(path + File.separator + "play_record.txt");
    }
    public final String readFirstLine(File file) {
        String firstLine;
        Intrinsics.checkNotNullParameter(file, "file");
        firstLine = "";
        try {
            FileInputStream inputStream = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            // On an empty file readLine returns null, the not-null check throws, the catch
            // swallows it and the method returns the empty string; only the first line is ever
            // read.
            String line = br.readLine();
            Intrinsics.checkNotNullExpressionValue(line, "br.readLine()");
            firstLine = line;
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstLine;
    }
    public final void writeText(File file, String data) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(data, "data");
        try {
            // FileOutputStream without append truncates the file, so data replaces any earlier
            // contents; the writer uses the platform default charset, as the reader in
            // readFirstLine does.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            bufferedWriter.write(data);
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final boolean isExternalStorageMounted() {
        return Intrinsics.areEqual(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState());
    }

    /**
     * 判断存储目录，如果已存在，返回true, 否则创建并返回是否创建成功
     *
     * @param rootPath 存储目录路径
     * @return 是否存在或者创建成功
     */
    public final boolean ensureDirectory(String rootPath) {
        Intrinsics.checkNotNullParameter(rootPath, "rootPath");
        File file = new File(rootPath);
        // A path that exists as a regular file fails the isDirectory test, and mkdirs then returns
        // false for it.
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return file.mkdirs();
    }
}
