package com.quaronia.tutulive.dlnet.entity;

/**
 * Reply to treasure/winner/bind, which stores where a lottery winner's prize goes. No caller
 * reads anything from it; only the returncode of the NetResult matters.
 */
public class LotteryAwardResult {
}
