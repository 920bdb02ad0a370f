package com.qualerix.mobile.lib.entity.event.ftp;

/**
 * FTP server info a device sends on "ftp_server", posted as parsed.
 */
public class FTPServerBean {
}
