package net.jalvovia.model;

/**
 * The base of the requests the handlers get: T is the answer's type, R the concrete request type.
 */
public class BaseRequest<T, R extends BaseRequest<T, R>> {

}
