/*
 * Wraps one Apache Commons FTPClient per instance for connecting, listing a directory and
 * disconnecting. All three methods synchronize on the instance, so threads sharing a helper take
 * turns on its single control connection. connectFTPServer must run before getFileList; it keeps a
 * connection that answers NOOP and otherwise reconnects.
 */
package com.zw.protocol.util;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * FTP客户端: 连接、列目录、关闭
 */
public class FtpHelper {

    private final String host;
    private final Integer port;
    private final String userName;
    private final String password;
    private final FTPClient ftpClient = new FTPClient();

    public FtpHelper(String host, Integer port, String userName, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    /**
     * 连接并登录; 已连接且可用时不重连
     */
    public synchronized void connectFTPServer() throws IOException {
        if (ftpClient.isConnected()) {
            try {
                // A NOOP that fails or throws means the link is stale, so it is closed and a new
                // connection is made.
                if (ftpClient.sendNoOp()) {
                    return;
                }
            } catch (IOException e) {
                // 连接已失效, 重新连接
            }
            closeFTPClient();
        }
        // Set before connecting, so that paths sent later, such as those passed to getFileList,
        // use UTF-8.
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.connect(host, port);
        // A negative greeting reply or a rejected login closes the connection before throwing, so
        // a failed call leaves no half-open socket.
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || !ftpClient.login(userName, password)) {
            closeFTPClient();
            throw new IOException("FTP登录失败: " + host + ":" + port);
        }
        // Passive mode and binary type are applied after each successful login, so every new
        // connection gets them.
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
    }

    /**
     * 列出目录下的文件
     */
    public synchronized List<FTPFile> getFileList(String path) throws IOException {
        // Arrays.asList returns a fixed-size list backed by the array from listFiles.
        return Arrays.asList(ftpClient.listFiles(path));
    }

    public synchronized void closeFTPClient() throws IOException {
        if (ftpClient.isConnected()) {
            try {
                // disconnect runs in finally so the socket closes even if logout throws, and the
                // logout exception still propagates.
                ftpClient.logout();
            } finally {
                ftpClient.disconnect();
            }
        }
    }
}
