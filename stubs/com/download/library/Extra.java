// Stand-in for the Downloader library (com.download.library.Extra): the download a callback is about.
package com.download.library;

public class Extra {

    Extra() {
    }
}
