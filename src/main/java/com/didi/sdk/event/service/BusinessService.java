package com.didi.sdk.event.service;

/**
 * A service that a business registers with BusinessServiceManager by key; made on first lookup
 * through its static getInstance() or its no-argument constructor.
 */
public interface BusinessService {
}
