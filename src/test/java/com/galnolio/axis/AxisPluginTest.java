/*
 * Exercises the Axis plug-in end to end through ConsoleServer: each test feeds console lines, in
 * which a leading player name makes that player act, and asserts on the printed text. Before every
 * test a new server loads the plug-in from a JUnit temporary folder, and Alice, Bob and the
 * operator Op join, each starting at the $100.00 the balance tests expect. Player messages and
 * event verdicts all go to one buffer, which run clears first, so each run returns only what its
 * own lines printed. restart stops the current server before building another on the same folder,
 * which is how saved data is tested.
 */
package com.galnolio.axis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.ConsoleServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the console server, as a person would, and reads what it prints. */
class AxisPluginTest {
    /**
     * buf outlives every server built by restart, and the PrintStream flushes on each println, so
     * output is in buf as soon as a line returns.
     */
    @TempDir File dir; final ByteArrayOutputStream buf=new ByteArrayOutputStream(); ConsoleServer srv;
    /**
     * op only adds the lowercased name to the operator set and does not need the player online, so
     * Op is already an operator when it joins.
     */
    @BeforeEach void start()throws Exception{restart();run("join Alice","join Bob","op Op","join Op");}
    /**
     * On the first call srv is null and nothing is stopped; later calls run stop first, which
     * calls onDisable and lets the plug-in save before the new server reads the same folder.
     */
    void restart()throws Exception{if(srv!=null)srv.line("stop");srv=new ConsoleServer(dir,new PrintStream(buf,true));}
    /**
     * ConsoleServer.line catches runtime errors and prints them as "Error: ..." text, so a failing
     * line shows up in the returned string instead of throwing here.
     */
    String run(String... lines){buf.reset();for(String l:lines)srv.line(l);return buf.toString();}
    /**
     * Each part is checked with contains, so order between parts is not checked; a part spanning
     * several lines checks that those lines are adjacent.
     */
    static void has(String out,String... parts){for(String p:parts)assertTrue(out.contains(p),p+" missing from:\n"+out);}
    /**
     * Derives the same offline UUID that ConsoleServer gives a player of that name, so
     * hand-written data keyed by it matches the players who join later.
     */
    static String id(String name){return UUID.nameUUIDFromBytes(("OfflinePlayer:"+name).getBytes(StandardCharsets.UTF_8)).toString();}

    /**
     * After the restart every expectation comes from saved data: Bob's $105.00 is the payment, the
     * trusted Bob's "break allowed" at 1 64 1 is inside Alice's claim at the starting spot, and
     * Bob's inventory view is the listed diamond stack. Alice and Bob first move to 50 64 50 so
     * that the home and spawn teleports are seen to move them.
     */
    @Test void enableWritesConfigAndARestartKeepsTheData()throws Exception{
        assertTrue(new File(dir,"Axis/config.yml").isFile());
        run("Alice /axis home set","Op /axis spawn set","Alice /axis claim create","Alice /axis trust Bob","Alice /axis bal pay Bob 5","Alice hold diamond 2","Alice /axis auction sell 10");
        restart();
        has(run("join Alice","join Bob","Alice tp 50 64 50","Alice /axis home go","Alice /axis claim info","Bob /axis bal","Bob break 1 64 1","Bob tp 50 64 50","Bob /axis spawn go","Bob /axis ah","Bob inv"),
            "Teleported home.","Claim owned by Alice","[Bob] Balance: $105.00","break allowed","Teleported to spawn.","0 DIAMOND x2 Auction #1");
    }
    /**
     * A line starting with "/" is run by the console, so the first command here checks help for
     * the console and the second for a player.
     */
    @Test void help(){has(run("/axis","Alice /axis help"),"[CONSOLE] Axis: economy balance|pay|give","[Alice] Axis: economy");}
    @Test void balance(){
        String out=run("Alice /axis economy","Alice /axis bal","Alice /axis balance balance","Alice /axis money","/axis bal");
        // Four of the five aliases print Alice's balance; the console's "Players only." follows
        // the last match, so split gives one more piece than matches (5 pieces, 4 matches) and no
        // trailing empty piece is dropped.
        assertEquals(4,out.split("\\[Alice] Balance: \\$100.00").length-1);has(out,"[CONSOLE] Players only.");
    }
    @Test void pay(){has(run("Alice /axis economy pay Bob 30","Alice /axis bal","Bob /axis bal"),"[Alice] Paid Bob $30.00.","[Bob] You received $30.00 from Alice.","[Alice] Balance: $70.00","[Bob] Balance: $130.00");}
    @Test void giveIsForOperators(){
        // Bob gets $20 while online and $1 after quitting, so the console sees 100 + 20 + 1 =
        // $121.00; a name that never joined is refused.
        has(run("Alice /axis give Bob 5","Op /axis give me 10","/axis economy give Bob 20","quit Bob","/axis give Bob 1","/axis give Nobody 5"),
            "[Alice] Operator permission required.","[Op] Gave Op $10.00. New balance: $110.00.","[Bob] An Operator gave you $20.00.","[CONSOLE] Gave Bob $1.00. New balance: $121.00.","[CONSOLE] That player has not played before.");
    }
    @Test void shopMenu(){has(run("Alice /axis shop","Alice inv"),"view: Axis Shop","  10 BREAD x1 \"BREAD  $2.0\"","  12 TORCH x1 \"TORCH  $0.5\"");}
    /**
     * 64 torches at $0.50 cost $32.00, leaving 100 - 32 = $68.00.
     */
    @Test void shopBuyByCommand(){has(run("Alice /axis shop buy minecraft:torch 64","Alice /axis bal","Alice inv"),"Bought 64x TORCH for $32.00.","Balance: $68.00","  0 TORCH x64");}
    /**
     * Only the click on slot 10 buys: one bread at $2.00 leaves $98.00, and the bread is the first
     * stack in Alice's own inventory.
     */
    @Test void shopBuyByClick(){has(run("Alice /axis shop","Alice click 10","Alice click 27","Alice click 27 shift","Alice /axis bal","Alice inv"),"Bought 1x BREAD for $2.00.\nclick cancelled\nclick allowed\nclick cancelled","Balance: $98.00","own:\n  0 BREAD x1");}
    @Test void auctionHouseMenuIsReadOnly(){
        run("Alice hold diamond 2","Alice /axis auction sell 10");
        // Both clicks, on a listed slot and on slot 60, are cancelled, so nothing can be taken
        // from the menu.
        has(run("Bob /axis auction","Bob inv","Bob click 0","Bob click 60"),"view: Axis Auction House","  0 DIAMOND x2 Auction #1 / Bid: $10.00 / /axis auction bid 1","click cancelled\nclick cancelled");
    }
    /**
     * The listing removes the held stack, so Alice's own inventory prints no slots after "own:".
     */
    @Test void auctionSell(){assertTrue(run("Alice hold diamond 2","Alice /axis ah sell 10","Alice inv").endsWith("[Alice] Auction #1 listed. Use /axis auction list.\n[Alice] own:\n"));}
    @Test void auctionBidRefundsTheOutbidPlayer(){
        run("Alice hold diamond","Alice /axis auction sell 10");
        // Bob's bid with no amount becomes $11.00 on a $10.00 listing; Op's $20.00 outbids him,
        // Bob's $11.00 comes back to $100.00 and Op is left with 100 - 20 = $80.00.
        has(run("Bob /axis auction bid 1","Op /axis auction bid 1 20","Bob /axis bal","Op /axis bal"),"[Bob] Bid $11.00 on auction #1.","[Op] Bid $20.00 on auction #1.","[Bob] Balance: $100.00","[Op] Balance: $80.00");
    }
    @Test void auctionCancelReturnsItemAndBid(){
        run("Alice hold diamond 2","Alice /axis auction sell 10","Bob /axis auction bid 1 15");
        // Bob's $15 bid is refused back to him, Alice is not charged, and Bob's auction view
        // prints no items before "own:".
        has(run("Alice /axis auction cancel 1","Alice inv","Bob /axis bal","Alice /axis bal","Bob /axis ah","Bob inv"),"Auction cancelled and item returned.","  0 DIAMOND x2","[Bob] Balance: $100.00","[Alice] Balance: $100.00","view: Axis Auction House\n[Bob] own:");
    }
    /**
     * The claim is made wherever Alice is after "home go"; Bob's break at 0 64 0 in world is
     * cancelled only if she was brought back there from the nether.
     */
    @Test void home(){has(run("Alice /axis home go","Alice /axis home set","Alice tp 40 70 40 world_nether","Alice /axis home go","Alice /axis claim create","Bob break 0 64 0"),"No home set.","Home set.","Teleported home.","break cancelled");}
    @Test void spawn(){
        // The claim made after "spawn go" protects 200 64 200, which shows Alice was moved to
        // where Op set the spawn.
        has(run("Alice /axis spawn go","Alice /axis spawn set","Op tp 200 64 200","Op /axis spawn set","Alice /axis spawn go","Alice /axis claim create","Bob break 200 64 200"),
            "Spawn is not set.","[Alice] Operator permission required.","Shared spawn set.","Teleported to spawn.","break cancelled");
    }
    @Test void teleportRequests(){
        // After the accepted request Alice stands at Bob's 30 64 30, so her new claim covers Bob;
        // after the denied one Bob stays at 0 64 0, outside that claim.
        has(run("Bob tp 30 64 30","Alice /axis tpa Bob","Bob /axis tpaccept","Alice /axis claim create","Bob /axis claim info","Bob tp 0 64 0","Bob /axis tpa Alice","Alice /axis tpdeny","Bob /axis claim info"),
            "[Bob] Alice wants to teleport. Use /axis tpaccept or tpdeny.","[Alice] Teleport accepted.","[Bob] Claim owned by Alice","[Bob] Teleport request denied.","[Bob] No claim here.");
    }
    @Test void claims(){
        // The expected 289 blocks is 17 × 17; Bob is refused because only the owner may delete.
        has(run("Alice /axis claim create","Alice /axis claim list","Alice /axis claim info","Bob /axis claim delete","Alice /axis claim delete","Alice /axis claim info"),
            "Claim created.","Claims: 1","Claim owned by Alice, area 289 blocks.","[Bob] You do not own a claim here.","Claim deleted.","No claim here.");
    }
    @Test void trustAndUntrust(){
        run("Alice /axis claim create");
        // Bob cannot trust anyone in a claim he does not own; after untrust the same place at 2 64
        // 2 goes from allowed to cancelled.
        has(run("Bob /axis trust Alice","Alice /axis trust Bob","Bob place 2 64 2","Alice /axis untrust Bob","Bob place 2 64 2"),"[Bob] You must own a claim here.","Claim members updated.","place allowed","place cancelled");
    }
    @Test void protection(){
        run("join Cy","Alice /axis claim create","Alice /axis trust Cy");
        String out=run("Bob break 0 64 0","Bob place 0 64 0","Bob interact 0 64 0","Bob attack Alice","Alice break 0 64 0","Cy place 0 64 0","Op interact 0 64 0","Bob break 9 64 0","Cy attack Alice","Op attack Alice","Alice tp 20 64 20","Bob attack Alice");
        // The regex drops every line beginning with "[", leaving one verdict per event; the last
        // three show that Cy (trusted) and Op may attack Alice inside the claim, and that Bob may
        // once Alice has moved out to 20 64 20.
        assertEquals("break cancelled\nplace cancelled\ninteract cancelled\nattack cancelled\nbreak allowed\nplace allowed\ninteract allowed\nbreak allowed\nattack allowed\nattack allowed\nattack allowed\n",out.replaceAll("\\[.*\n",""));
    }
    @Test void tabCompletion(){
        // Each line ends with a space, and ConsoleServer splits with limit -1, so the completer
        // gets one empty last argument; "home" has no completions and prints "tab: " alone.
        has(run("Alice tab /axis ","Alice tab /axis money ","Alice tab /axis give ","Alice tab /axis auction ","Alice tab /axis claim ","Alice tab /axis home "),
            "tab: help economy shop auction home spawn tpa tpaccept tpdeny claim trust untrust\n","tab: balance pay give\n","tab: self\n","tab: list sell bid cancel\n","tab: create delete info list\n","tab: \n");
    }

    @Test void claimsThatShareAnEdgeOverlapAndBoundsAreInclusive(){
        // The expectations fit a claim spanning 8 blocks each way from the creator's block: Alice
        // at block 0 owns -8..8, Bob at block 16 (8..24) and at floor(-15.5) = -16 (-24..-8) touch
        // her edge and are refused, and at 17 (9..25) he succeeds. The breaks at 8 and 25 fall on
        // inclusive edges and are cancelled; -9 is outside.
        String out=run("Alice /axis claim create","Bob tp 16.5 64 0.5","Bob /axis claim create","Bob tp -15.5 64 0.5","Bob /axis claim create","Bob tp 17.5 64 0.5","Bob /axis claim create","Bob break 8 64 -8","Alice break 25 64 8","Bob break -9 64 0");
        has(out,"[Bob] That area overlaps another claim.\n[Bob] That area overlaps another claim.\n[Bob] Claim created.");assertEquals("break cancelled\nbreak cancelled\nbreak allowed\n",out.replaceAll("\\[.*\n",""));
    }
    @Test void badAmountsAreRefusedAndNothingMoves(){
        // Bob still has $100.00, so no refused payment moved money; $100.01 is one cent more than
        // Alice holds.
        assertEquals("[Alice] Enter a valid number.\n[Alice] Amount must be a finite number.\n[Alice] Amount must be a finite number.\n[Alice] Insufficient funds.\n[Bob] Balance: $100.00\n",
            run("Alice /axis bal pay Bob abc","Alice /axis bal pay Bob NaN","Alice /axis bal pay Bob -Infinity","Alice /axis bal pay Bob 0","Alice /axis bal pay Bob -5","Alice /axis bal pay Bob 100.01","Bob /axis bal"));
        has(run("/axis give Alice 1e308","/axis give Alice 1e308","Alice /axis bal"),"[CONSOLE] That amount is too large for the economy balance.","Balance: $100000000000");
    }
    @Test void shopRefusals(){
        // Alice now holds $2,100.00.
        run("/axis give Alice 2000");
        // 2304 torches is 36 slots × 64 and costs 2304 × 0.5 = $1152.00, leaving 2100 - 1152 =
        // $948.00. "hold torch" then replaces slot 0's stack with a single torch, so 64 more would
        // need 63 slots' worth of room but only 63 remains and the purchase is refused with the
        // balance unchanged.
        assertEquals("[Alice] That item is not sold here.\n[Alice] That item is not sold here.\n[Alice] Amount must be 1-2304.\n[Alice] Amount must be 1-2304.\n[Bob] Insufficient funds.\n[Alice] Bought 2304x TORCH for $1152.00.\n[Alice] Not enough inventory space.\n[Alice] Balance: $948.00\n",
            run("Alice /axis shop buy diamond","Alice /axis shop buy pebble","Alice /axis shop buy bread 0","Alice /axis shop buy bread 2305","Bob /axis shop buy iron_ingot 5","Alice /axis shop buy torch 2304","Alice hold torch","Alice /axis shop buy torch 64","Alice /axis bal"));
        has(run("Alice inv"),"  0 TORCH x1\n");
    }
    @Test void auctionRefusals(){
        // Listing with an empty hand is refused before the diamond is held; a price of 0.001 is
        // refused as not positive.
        assertEquals("[Alice] Hold the item you want to auction.\n[Alice] Price must be positive.\n",run("Alice /axis auction sell 10","Alice hold diamond","Alice /axis auction sell 0.001"));
        run("Alice /axis auction sell 10");
        // A bid of 10.5 is refused although it is above the $10.00 start; Bob's balance shows none
        // of the refused bids took money.
        assertEquals("[Bob] Bid is too low.\n[Alice] You cannot bid on your own auction.\n[Bob] Enter a valid number.\n[Bob] Amount must be a finite number.\n[Bob] Insufficient funds.\n[Bob] Auction not found.\n[Bob] You can only cancel your own auction.\n[Bob] Balance: $100.00\n",
            run("Bob /axis auction bid 1 10.5","Alice /axis auction bid 1 20","Bob /axis auction bid 1 abc","Bob /axis auction bid 1 NaN","Bob /axis auction bid 1 500","Bob /axis auction bid 2 20","Bob /axis auction cancel 1","Bob /axis bal"));
        // The torch purchase fills all 36 slots, so the cancelled auction's diamond cannot go back
        // into Alice's inventory and is dropped in the world instead.
        has(run("/axis give Alice 2000","Alice /axis shop buy torch 2304","Alice /axis auction cancel 1"),"DIAMOND x1 dropped in world.");
    }
    @Test void teleportRequestRules(){
        // Op's request replaces Bob's, so accepting moves Op, and Alice's accept with no request
        // and her deny after accepting both answer "No pending request"; Bob's later request fails
        // once he has quit.
        String out=run("Alice /axis tpaccept","Bob /axis tpa Alice","Op /axis tpa Alice","Alice /axis tpaccept","Alice /axis tpdeny","Bob /axis tpa Alice","quit Bob","Alice /axis tpaccept");
        has(out,"[Op] Teleport accepted.","[Alice] Requester is offline.");assertFalse(out.contains("[Bob] Teleport accepted."));
        assertEquals(2,out.split("No pending request").length-1);
    }
    @Test void malformedDataLoadsTheRest()throws Exception{
        // Stopping first lets onDisable save before the file is overwritten, so the hand-written
        // data is what the next server loads.
        srv.line("stop");
        // Alice's home names an unknown world, one claim has only an owner, auction 9 has an
        // unknown item type and key x is not a number; the test expects these to be skipped and
        // the other entries to load.
        Files.writeString(new File(dir,"Axis/data.yml").toPath(),("homes:\n  @a: {world: nowhere}\n  @b: {world: world, x: 30.5, y: 64, z: 30.5}\n"
            +"claims:\n- {owner: nobody}\n- {owner: @a, world: world, minX: -2, maxX: 2, minZ: -2, maxZ: 2}\n"
            +"auctions:\n  '3': {seller: @a, item: {type: DIAMOND, amount: 1}, starting: 5.0, bid: 5.0}\n  '9': {seller: @a, item: {type: PEBBLE}}\n  x: {seller: @a, item: {type: DIRT}}\n").replace("@a",id("Alice")).replace("@b",id("Bob")));
        // A new server is built directly because the old one was already stopped.
        srv=new ConsoleServer(dir,new PrintStream(buf,true));
        // Bob's break at 0 64 0 falls inside the loaded -2..2 claim; the new listing is numbered
        // #4, one past the loaded auction #3, even though entry 9 was in the file.
        has(run("join Alice","join Bob","Alice /axis home go","Bob /axis home go","Bob /axis claim list","Bob break 0 64 0","Alice hold dirt","Alice /axis ah sell 5","Bob /axis ah","Bob inv"),
            "[Alice] No home set.","[Bob] Teleported home.","Claims: 1","break cancelled","Auction #4 listed.","  0 DIAMOND x1 Auction #3","  1 DIRT x1 Auction #4");
    }
}
