package com.bosch.gotoapp;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The expansion-file download service that GoogleExpnasionDownloaderActivity starts and binds.
 * It carries no licence key and no salt: the licence check of its base stays in force and is
 * refused, so no download runs.
 */
public class SampleDownloaderService extends DownloaderService {
}
