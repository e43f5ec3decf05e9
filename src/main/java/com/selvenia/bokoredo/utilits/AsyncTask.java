package com.selvenia.bokoredo.utilits;

/**
 * The platform's AsyncTask under the app's own name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
