/*
 * Passes itself as BaseRequest's second type argument, adding no members.
 */
package net.jalvovia.model;

public class RequestBuilder<T> extends BaseRequest<T, RequestBuilder<T>> {

}
