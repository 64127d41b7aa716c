package com.vivo.unionsdk.cmd;

/**
 * Asks the client app for the player's real-name state.
 */
public class GetRealNameInfoCommand extends BaseCommand {
}
