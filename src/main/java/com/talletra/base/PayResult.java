package com.talletra.base;

/**
 * Payment result handed to the game. It carries no data.
 */
public class PayResult {
}
