/*
 * Declares an empty DownloadService class with no members.
 */
package com.gardarix.course.service;

public class DownloadService {}
