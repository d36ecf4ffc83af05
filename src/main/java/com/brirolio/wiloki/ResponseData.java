package com.brirolio.wiloki;

/**
 * The raw data of a licence server response, handed to Policy.processServerResponse.
 */
public class ResponseData {
}
