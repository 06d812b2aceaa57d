/*
 * Declares no members, so implementing it adds no obligations.
 */
package com.didi.one.login;

public interface IView {

}
