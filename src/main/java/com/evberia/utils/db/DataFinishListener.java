/*
 * Receives a request's outcome, either the response body or a failure JSON.
 */
package com.evberia.utils.db;

public interface DataFinishListener {
    public void dataFinishSuccessfully(Object result);

}
