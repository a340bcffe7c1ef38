package com.selnerex.biyoulan.bean;

/**
 * The answer of a withdrawal (its status and msg are read with ParserUtil).
 */
public class _AlipayResultBean {
}
