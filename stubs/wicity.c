/*
 * Stand-in for the native library "wicity" that MainActivity, NewNewspapersMainActivity,
 * NewCqNewsDetailActivity and NewsListFragment load with System.loadLibrary("wicity").
 * No native method is declared anywhere in the app, so the library is empty: it only has to load.
 */
