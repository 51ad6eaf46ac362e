/*
 * Keeps homes, balances, land claims, auction listings, pending teleport requests and the shared
 * spawn in memory, loads them from data.yml on enable, and writes them back in full on disable and
 * after most changes. One /axis command dispatches on its first argument to economy, shop,
 * auction, home, spawn, teleport and claim handlers, which read and change those maps. Event
 * handlers check the claim list to cancel breaking, placing, interacting and player damage by
 * anyone not allowed at that spot, and they cancel clicks in the shop and auction menus. Shop
 * prices, the starting balance, the claim radius and the auction increment come from the plugin
 * config.
 */
package com.galnolio.axis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** SMP economy, shop, auction house, and land protection core. */
public final class AxisPlugin extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {
    /**
     * Keyed by player UUID and saved under homes.<uuid>. There is at most one home per player, so
     * setting a new one replaces the old one.
     */
    private final Map<UUID, Location> homes = new HashMap<>();
    /**
     * Keyed by the target's UUID, so a second tpa to the same player replaces the earlier pending
     * request.
     */
    private final Map<UUID, Request> requests = new HashMap<>();
    /**
     * Searched in order by find, which returns the first claim that contains a location. Claims
     * made through claimCommand are checked against every existing claim, so they never overlap
     * one.
     */
    private final List<Claim> claims = new ArrayList<>();
    /**
     * Holds only players whose balance has been set at least once. Everyone else reads as the
     * configured starting balance through money.
     */
    private final Map<UUID, Double> balances = new HashMap<>();
    /**
     * Insertion order is kept, so the auction menu lists entries in the order they were loaded or
     * created.
     */
    private final Map<Integer, Auction> auctions = new LinkedHashMap<>();
    /**
     * Null until an admin sets it, and also when its stored world is not loaded at startup.
     */
    private Location spawn;
    private File file;
    /**
     * Replaced by a fresh configuration on every save, so any key that save does not write is
     * dropped from the file.
     */
    private YamlConfiguration data;
    /**
     * Starts at 1 and is raised during load past the highest loaded id, so ids are not reused
     * after a restart. For example, loaded ids 3 and 7 leave it at 8.
     */
    private int nextAuction = 1;
    /**
     * from is the requester. until is an absolute time in epoch milliseconds, set to the send time
     * plus 60000.
     */
    private record Request(UUID from, long until) {}
    /**
     * A rectangle of block columns in one world with inclusive bounds on X and Z. Height is never
     * checked. Members get the same build rights as the owner.
     */
    private static final class Claim {
        UUID owner; String world; int minX, maxX, minZ, maxZ; Set<UUID> members = new HashSet<>();
        Claim(UUID o,String w,int a,int b,int c,int d){owner=o;world=w;minX=a;maxX=b;minZ=c;maxZ=d;}
        /**
         * Matches on world name and inclusive block X/Z bounds. The Y coordinate plays no part.
         */
        boolean has(Location l){return world.equals(l.getWorld().getName())&&l.getBlockX()>=minX&&l.getBlockX()<=maxX&&l.getBlockZ()>=minZ&&l.getBlockZ()<=maxZ;}
        /**
         * Two inclusive ranges intersect when each one starts no later than the other ends, tested
         * on both axes. Claims that share an edge column, such as maxX 10 against minX 10, count
         * as overlapping.
         */
        boolean overlap(Claim x){return world.equals(x.world)&&minX<=x.maxX&&maxX>=x.minX&&minZ<=x.maxZ&&maxZ>=x.minZ;}
        /**
         * Adds one to each side because the bounds are inclusive. A radius of 8 gives 17 × 17 =
         * 289 blocks.
         */
        int area(){return(maxX-minX+1)*(maxZ-minZ+1);}
        /**
         * Flattens the claim into strings and ints for the YAML claims list, with members stored
         * as UUID strings.
         */
        Map<String,Object> map(){Map<String,Object>m=new LinkedHashMap<>();m.put("owner",owner.toString());m.put("world",world);m.put("minX",minX);m.put("maxX",maxX);m.put("minZ",minZ);m.put("maxZ",maxZ);List<String>a=new ArrayList<>();for(UUID u:members)a.add(u.toString());m.put("members",a);return m;}
        /**
         * Reads the bounds through Number because YAML may return any numeric type. The members
         * list is optional. A missing or malformed field throws, and load catches that and skips
         * the claim.
         */
        static Claim from(Map<?,?>m){Claim c=new Claim(UUID.fromString(String.valueOf(m.get("owner"))),String.valueOf(m.get("world")),((Number)m.get("minX")).intValue(),((Number)m.get("maxX")).intValue(),((Number)m.get("minZ")).intValue(),((Number)m.get("maxZ")).intValue());Object a=m.get("members");if(a instanceof List<?> l)for(Object x:l)c.members.add(UUID.fromString(String.valueOf(x)));return c;}
    }
    /**
     * Holds a listed item taken from the seller. bid is the current high bid and starts at the
     * starting price. bidder stays null until someone bids.
     */
    private static final class Auction {
        int id; UUID seller; UUID bidder; ItemStack item; double starting, bid;
        Auction(int i,UUID s,ItemStack x,double st,double b){id=i;seller=s;item=x;starting=st;bid=b;}
        /**
         * Writes bidder only when one exists. The item goes through Bukkit's own ItemStack
         * serialization.
         */
        void save(ConfigurationSection s){s.set("seller",seller.toString());if(bidder!=null)s.set("bidder",bidder.toString());s.set("item",item);s.set("starting",starting);s.set("bid",bid);}
        /**
         * The id comes from the section name. A missing item or any parse error returns null, so
         * load skips that listing instead of failing. bidder is read only when it is stored as a
         * string.
         */
        static Auction from(ConfigurationSection s){try{ItemStack i=s.getItemStack("item");if(i==null)return null;Auction a=new Auction(Integer.parseInt(s.getName()),UUID.fromString(s.getString("seller")),i,s.getDouble("starting"),s.getDouble("bid"));if(s.isString("bidder"))a.bidder=UUID.fromString(s.getString("bidder"));return a;}catch(Exception e){return null;}}
    }
    @Override public void onEnable(){
        // saveDefaultConfig runs before anything reads getConfig. Data is loaded before the
        // command and listeners are registered, so no handler runs against empty maps.
        saveDefaultConfig(); file=new File(getDataFolder(),"data.yml"); data=YamlConfiguration.loadConfiguration(file); load();
        // requireNonNull stops startup if the axis command is not declared in the plugin
        // descriptor.
        Objects.requireNonNull(getCommand("axis")).setExecutor(this); Objects.requireNonNull(getCommand("axis")).setTabCompleter(this);
        getServer().getPluginManager().registerEvents(this,this);
        getLogger().info("Axis economy, shop, auction house, and SMP core enabled.");
    }
    @Override public void onDisable(){save();}
    private void load(){
        // Home keys are parsed as UUIDs. A home or spawn whose world is not loaded makes read
        // return null, so it is left out and disappears at the next save.
        if(data.isConfigurationSection("homes"))for(String k:data.getConfigurationSection("homes").getKeys(false)){Location l=read(data.getConfigurationSection("homes."+k));if(l!=null)homes.put(UUID.fromString(k),l);} spawn=read(data.getConfigurationSection("spawn"));
        // A malformed claim entry is silently skipped.
        for(Map<?,?>m:data.getMapList("claims"))try{claims.add(Claim.from(m));}catch(Exception ignored){}
        if(data.isConfigurationSection("balances"))for(String k:data.getConfigurationSection("balances").getKeys(false))balances.put(UUID.fromString(k),data.getDouble("balances."+k));
        // Iterates the auction keys, or nothing when the section is absent, and advances
        // nextAuction past each loaded id.
        for(String k:data.getConfigurationSection("auctions")==null?Collections.<String>emptyList():data.getConfigurationSection("auctions").getKeys(false)){Auction a=Auction.from(data.getConfigurationSection("auctions."+k));if(a!=null){auctions.put(a.id,a);nextAuction=Math.max(nextAuction,a.id+1);}}
    }
    /**
     * Returns null when the section is absent or the named world is not loaded. Yaw and pitch are
     * stored as doubles and narrowed back to float.
     */
    private Location read(ConfigurationSection s){if(s==null)return null;World w=Bukkit.getWorld(s.getString("world",""));return w==null?null:new Location(w,s.getDouble("x"),s.getDouble("y"),s.getDouble("z"),(float)s.getDouble("yaw"),(float)s.getDouble("pitch"));}
    /**
     * Rebuilds the whole file from the in-memory maps on every call. If writing fails, only a
     * warning is logged and memory still holds the state.
     */
    private void save(){data=new YamlConfiguration();for(var e:homes.entrySet())write(data.createSection("homes."+e.getKey()),e.getValue());if(spawn!=null)write(data.createSection("spawn"),spawn);List<Map<String,Object>>cs=new ArrayList<>();for(Claim c:claims)cs.add(c.map());data.set("claims",cs);for(var e:balances.entrySet())data.set("balances."+e.getKey(),e.getValue());for(Auction a:auctions.values())a.save(data.createSection("auctions."+a.id));try{getDataFolder().mkdirs();data.save(file);}catch(IOException e){getLogger().warning("Could not save Axis data");}}
    /**
     * Stores the world by name, so read can restore the location only while a world with that name
     * is loaded.
     */
    private void write(ConfigurationSection s,Location l){s.set("world",l.getWorld().getName());s.set("x",l.getX());s.set("y",l.getY());s.set("z",l.getZ());s.set("yaw",l.getYaw());s.set("pitch",l.getPitch());}
    /**
     * player tells non-player senders "Players only." and returns null, and every caller returns
     * as soon as it gets null.
     */
    private void msg(CommandSender s,String t){s.sendMessage(Component.text(t,NamedTextColor.AQUA));} private void err(CommandSender s,String t){s.sendMessage(Component.text(t,NamedTextColor.RED));} private Player player(CommandSender s){if(s instanceof Player p)return p;err(s,"Players only.");return null;}
    /**
     * Unknown players read as starting-balance, or 100 if that is unset, without an entry being
     * created. setMoney clamps at zero, so setMoney(u, -5) stores 0.
     */
    private double money(UUID u){return balances.getOrDefault(u,getConfig().getDouble("starting-balance",100.0));} private void setMoney(UUID u,double v){balances.put(u,Math.max(0,v));}
    /**
     * Uses an exact name match among online players only, and reports the failure to the sender
     * itself.
     */
    private Player online(CommandSender s,String name){Player p=Bukkit.getPlayerExact(name);if(p==null)err(s,"That player is not online.");return p;}
    /**
     * Returns true on every path so Bukkit never prints the plugin.yml usage text. The subcommand
     * is matched case-insensitively.
     */
    @Override public boolean onCommand(CommandSender s,Command c,String label,String[] a){
        if(a.length==0||a[0].equalsIgnoreCase("help")){msg(s,"Axis: economy balance|pay|give, shop [buy <item>], auction [list|sell|bid|cancel], home, spawn, tpa, claim");return true;}
        String q=a[0].toLowerCase(Locale.ROOT);
        // For pay, the balance is checked before the debit and credit, and num's -1 result makes
        // any invalid amount fail the n <= 0 test. With 50 paying 20, the payer drops to 30 and
        // the recipient gains 20. Paying yourself debits and then credits the same balance, so it
        // stays the same.
        if(q.equals("economy")||q.equals("bal")||q.equals("balance")||q.equals("money")){if(a.length==1||a[1].equalsIgnoreCase("balance")){Player p=player(s);if(p!=null)msg(p,String.format("Balance: $%.2f",money(p.getUniqueId())));return true;}if(a[1].equalsIgnoreCase("pay")&&a.length>=4){Player p=player(s);if(p==null)return true;Player to=online(s,a[2]);if(to==null)return true;double n=num(s,a[3]);if(n<=0)return true;if(money(p.getUniqueId())<n){err(s,"Insufficient funds.");return true;}setMoney(p.getUniqueId(),money(p.getUniqueId())-n);setMoney(to.getUniqueId(),money(to.getUniqueId())+n);save();msg(p,String.format("Paid %s $%.2f.",to.getName(),n));msg(to,String.format("You received $%.2f from %s.",n,p.getName()));return true;}if(a[1].equalsIgnoreCase("give")&&a.length>=4)return giveCommand(s,a[2],a[3]);err(s,"Use /axis economy balance, pay <player> <amount>, or give <player> <amount>.");return true;}
        // Top-level alias that sends the same target and amount arguments to giveCommand as
        // economy give.
        if(q.equals("give")){if(a.length>=3)return giveCommand(s,a[1],a[2]);err(s,"Use /axis give <player> <amount>.");return true;}
        // The amount defaults to 1, and a non-numeric amount is caught here. Anything other than a
        // buy with an item falls through to opening the menu.
        if(q.equals("shop")){Player p=player(s);if(p==null)return true;if(a.length>=3&&a[1].equalsIgnoreCase("buy"))try{buy(p,a[2],a.length>=4?Integer.parseInt(a[3]):1);}catch(NumberFormatException e){err(p,"Enter a valid number.");}else openShop(p);return true;}
        // A bid without an amount passes 0, which bid reads as "the minimum next bid". An explicit
        // amount must parse to a positive number first.
        if(q.equals("auction")||q.equals("ah")){Player p=player(s);if(p==null)return true;if(a.length==1||a[1].equalsIgnoreCase("list"))openAuction(p);else if(a[1].equalsIgnoreCase("sell")&&a.length>=3){double n=num(s,a[2]);if(n>0)createAuction(p,n);}else if(a[1].equalsIgnoreCase("bid")&&a.length>=3){double n=a.length>=4?num(s,a[3]):0;if(a.length<4||n>0)bid(p,Integer.parseInt(a[2]),n);}else if(a[1].equalsIgnoreCase("cancel")&&a.length>=3)cancel(p,Integer.parseInt(a[2]));else err(s,"Use /axis auction, sell <price>, bid <id> [amount], or cancel <id>.");return true;}
        // Any second argument other than set teleports the player home.
        if(q.equals("home")){Player p=player(s);if(p==null)return true;if(a.length<2){err(p,"Use home set or go.");return true;}if(a[1].equalsIgnoreCase("set")){homes.put(p.getUniqueId(),p.getLocation());save();msg(p,"Home set.");}else{Location l=homes.get(p.getUniqueId());if(l==null)err(p,"No home set.");else{p.teleport(l);msg(p,"Teleported home.");}}return true;}
        // For set, the axis.admin check runs before the player check, so a console sender with
        // permission still gets "Players only." Any other second argument teleports the player to
        // spawn.
        if(q.equals("spawn")){if(a.length<2){err(s,"Use spawn set or go.");return true;}if(a[1].equalsIgnoreCase("set")){if(!s.hasPermission("axis.admin")){err(s,"Operator permission required.");return true;}Player p=player(s);if(p!=null){spawn=p.getLocation();save();msg(p,"Shared spawn set.");}}else{Player p=player(s);if(p!=null){if(spawn==null)err(p,"Spawn is not set.");else{p.teleport(spawn);msg(p,"Teleported to spawn.");}}}return true;}
        // The request expires 60 seconds after it is sent.
        if(q.equals("tpa")&&a.length>=2){Player p=player(s);if(p==null)return true;Player to=online(s,a[1]);if(to!=null){requests.put(to.getUniqueId(),new Request(p.getUniqueId(),System.currentTimeMillis()+60000));msg(p,"Teleport request sent.");msg(to,p.getName()+" wants to teleport. Use /axis tpaccept or tpdeny.");}return true;}
        // The request is removed before the expiry check, so an expired request is thrown away
        // whether the target accepts or denies. Accepting moves the requester to the accepting
        // player.
        if(q.equals("tpaccept")||q.equals("tpdeny")){Player p=player(s);if(p==null)return true;Request r=requests.remove(p.getUniqueId());if(r==null||r.until<System.currentTimeMillis()){err(p,"No pending request.");return true;}Player from=Bukkit.getPlayer(r.from);if(from==null){err(p,"Requester is offline.");return true;}if(q.equals("tpaccept")){from.teleport(p);msg(from,"Teleport accepted.");msg(p,"Teleport request accepted.");}else msg(from,"Teleport request denied.");return true;}
        if(q.equals("claim"))return claimCommand(s,a);
        // The sender must be standing inside a claim they own, and the named player must be
        // online. Adding or removing a member is applied to that claim.
        if(q.equals("trust")||q.equals("untrust")){Player p=player(s);if(p==null||a.length<2)return true;Player to=online(s,a[1]);Claim cl=find(p.getLocation());if(to==null||cl==null||!cl.owner.equals(p.getUniqueId())){err(s,"You must own a claim here.");return true;}if(q.equals("trust"))cl.members.add(to.getUniqueId());else cl.members.remove(to.getUniqueId());save();msg(p,"Claim members updated.");return true;}
        err(s,"Unknown command. Use /axis help.");return true;
    }
    /**
     * Returns -1 as the error value after telling the sender why. Callers treat anything at or
     * below zero as failure, so zero, negatives, NaN and infinities are all rejected.
     */
    private double num(CommandSender s,String x){try{double n=Double.parseDouble(x);if(!Double.isFinite(n)){err(s,"Amount must be a finite number.");return -1;}return n;}catch(NumberFormatException e){err(s,"Enter a valid number.");return -1;}}
    /**
     * Admin-only credit that creates money without debiting anyone. It accepts offline players who
     * have joined before.
     */
    private boolean giveCommand(CommandSender s,String targetName,String amountText){
        if(!s.hasPermission("axis.admin")){err(s,"Operator permission required.");return true;}
        UUID targetId;String displayName;
        // self and me refer to the sender only when the sender is a player. From the console they
        // are looked up as player names.
        if((targetName.equalsIgnoreCase("self")||targetName.equalsIgnoreCase("me"))&&s instanceof Player sender){targetId=sender.getUniqueId();displayName=sender.getName();}
        else{OfflinePlayer target=Bukkit.getOfflinePlayer(targetName);if(!target.isOnline()&&!target.hasPlayedBefore()){err(s,"That player has not played before.");return true;}targetId=target.getUniqueId();displayName=target.getName()==null?targetName:target.getName();}
        // Non-numeric, zero and negative amounts stop here, because num has already reported the
        // error.
        double amount=num(s,amountText);if(amount<=0)return true;
        // A large enough sum overflows to Infinity, for example 1e308 + 1e308, and is rejected
        // before it is stored.
        double updated=money(targetId)+amount;if(!Double.isFinite(updated)){err(s,"That amount is too large for the economy balance.");return true;}
        setMoney(targetId,updated);save();msg(s,String.format("Gave %s $%.2f. New balance: $%.2f.",displayName,amount,updated));
        // Messages the target separately only when they are online and are not the sender.
        Player online=Bukkit.getPlayer(targetId);if(online!=null&&online!=s)msg(online,String.format("An Operator gave you $%.2f.",amount));return true;
    }
    /**
     * Builds a 27-slot menu from the shop config section. Keys that matchMaterial does not
     * recognise are skipped. Items without a slot default to slot 0, so a later item can overwrite
     * an earlier one there. The label shows the configured unit price.
     */
    private void openShop(Player p){Inventory inv=Bukkit.createInventory(null,27,Component.text("Axis Shop",NamedTextColor.GREEN));for(String id:getConfig().getConfigurationSection("shop").getKeys(false)){int slot=getConfig().getInt("shop."+id+".slot",0);Material m=Material.matchMaterial(id);if(m==null)continue;ItemStack item=new ItemStack(m);var meta=item.getItemMeta();meta.displayName(Component.text(id+"  $"+getConfig().getDouble("shop."+id+".price"),NamedTextColor.YELLOW));item.setItemMeta(meta);inv.setItem(slot,item);}p.openInventory(inv);} 
    /**
     * Items are added before money is taken. If the inventory cannot hold everything, the message
     * is sent, no charge is made and the stacks that did fit are taken back. Cost is the
     * configured unit price times the amount, for example 64 at 0.5 each costs 32.00.
     */
    private void buy(Player p,String id,int amount){Material m=Material.matchMaterial(id.toUpperCase(Locale.ROOT));if(m==null||!getConfig().isConfigurationSection("shop."+m.name())){err(p,"That item is not sold here.");return;}if(amount<1||amount>2304){err(p,"Amount must be 1-2304.");return;}double cost=getConfig().getDouble("shop."+m.name()+".price")*amount;if(money(p.getUniqueId())<cost){err(p,"Insufficient funds.");return;}var left=p.getInventory().addItem(new ItemStack(m,amount));if(!left.isEmpty()){p.getInventory().removeItem(new ItemStack(m,amount-left.get(0).getAmount()));err(p,"Not enough inventory space.");return;}setMoney(p.getUniqueId(),money(p.getUniqueId())-cost);save();msg(p,String.format("Bought %dx %s for $%.2f.",amount,m.name(),cost));}
    /**
     * Shows at most the first 54 listings. Each item is cloned before lore is added, so the stored
     * listing is not changed.
     */
    private void openAuction(Player p){Inventory inv=Bukkit.createInventory(null,54,Component.text("Axis Auction House",NamedTextColor.GOLD));int slot=0;for(Auction a:auctions.values()){if(slot>=54)break;ItemStack item=a.item.clone();var meta=item.getItemMeta();meta.lore(List.of(Component.text("Auction #"+a.id,NamedTextColor.YELLOW),Component.text(String.format("Bid: $%.2f",a.bid),NamedTextColor.GREEN),Component.text("/axis auction bid "+a.id,NamedTextColor.GRAY)));item.setItemMeta(meta);inv.setItem(slot++,item);}p.openInventory(inv);} 
    /**
     * The held item is taken from the hand and stored as a clone. The price is also the opening
     * bid, so with price 10 and an increment of 1 the first bid must be at least 11.
     */
    private void createAuction(Player p,double price){ItemStack item=p.getInventory().getItemInMainHand();if(item.getType().isAir()){err(p,"Hold the item you want to auction.");return;}if(price<.01){err(p,"Price must be positive.");return;}p.getInventory().setItemInMainHand(null);Auction a=new Auction(nextAuction++,p.getUniqueId(),item.clone(),price,price);auctions.put(a.id,a);save();msg(p,"Auction #"+a.id+" listed. Use /axis auction list.");}
    /**
     * The previous high bidder is refunded before the new bid is charged, so only the highest bid
     * is held. If A holds a bid of 20 and B bids 25, A gets 20 back and B pays 25.
     */
    private void bid(Player p,int id,double amount){Auction a=auctions.get(id);if(a==null){err(p,"Auction not found.");return;}if(a.seller.equals(p.getUniqueId())){err(p,"You cannot bid on your own auction.");return;}double bid=amount>0?amount:a.bid+getConfig().getDouble("auction.min-increment",1.0);if(bid<a.bid+getConfig().getDouble("auction.min-increment",1.0)){err(p,"Bid is too low.");return;}if(money(p.getUniqueId())<bid){err(p,"Insufficient funds.");return;}if(a.bidder!=null)setMoney(a.bidder,money(a.bidder)+a.bid);setMoney(p.getUniqueId(),money(p.getUniqueId())-bid);a.bid=bid;a.bidder=p.getUniqueId();save();msg(p,String.format("Bid $%.2f on auction #%d.",bid,id));}
    /**
     * Cancelling refunds the current high bidder their full bid and returns the item to the
     * seller, so the listing leaves nothing held in escrow. Where there was a bid, the seller's
     * balance is stored as it stands. Any part of the item that does not fit in the inventory is
     * dropped at the seller's feet.
     */
    private void cancel(Player p,int id){Auction a=auctions.get(id);if(a==null||!a.seller.equals(p.getUniqueId())){err(p,"You can only cancel your own auction.");return;}if(a.bidder!=null){setMoney(a.bidder,money(a.bidder)+a.bid);setMoney(p.getUniqueId(),money(p.getUniqueId()));}for(ItemStack i:p.getInventory().addItem(a.item).values())p.getWorld().dropItemNaturally(p.getLocation(),i);auctions.remove(id);save();msg(p,"Auction cancelled and item returned.");}
    /**
     * create builds a square centred on the player's block with side 2r+1, which is 17 for the
     * default radius of 8, and rejects it if it overlaps any existing claim. info and delete act
     * on the claim at the player's position.
     */
    private boolean claimCommand(CommandSender s,String[] a){Player p=player(s);if(p==null)return true;if(a.length<2){err(p,"Use claim create|delete|info|list.");return true;}String sub=a[1].toLowerCase();if(sub.equals("list")){msg(p,"Claims: "+claims.size());return true;}Claim here=find(p.getLocation());if(sub.equals("info")){if(here==null)err(p,"No claim here.");else msg(p,"Claim owned by "+Bukkit.getOfflinePlayer(here.owner).getName()+", area "+here.area()+" blocks.");return true;}if(sub.equals("delete")){if(here==null||!here.owner.equals(p.getUniqueId()))err(p,"You do not own a claim here.");else{claims.remove(here);save();msg(p,"Claim deleted.");}return true;}if(sub.equals("create")){int r=getConfig().getInt("claim-radius",8);Claim c=new Claim(p.getUniqueId(),p.getWorld().getName(),p.getLocation().getBlockX()-r,p.getLocation().getBlockX()+r,p.getLocation().getBlockZ()-r,p.getLocation().getBlockZ()+r);for(Claim old:claims)if(old.overlap(c)){err(p,"That area overlaps another claim.");return true;}claims.add(c);save();msg(p,"Claim created.");return true;}err(p,"Unknown claim action.");return true;}
    /**
     * allowed returns true on unclaimed land, for the owner, for members and for any holder of
     * axis.admin.
     */
    private Claim find(Location l){for(Claim c:claims)if(c.has(l))return c;return null;} private boolean allowed(Player p,Location l){Claim c=find(l);return c==null||c.owner.equals(p.getUniqueId())||c.members.contains(p.getUniqueId())||p.hasPermission("axis.admin");}
    /**
     * Cancels the event and tells the player when allowed fails.
     */
    private void guard(Player p,Location l,Cancellable e){if(!allowed(p,l)){e.setCancelled(true);err(p,"This land is claimed by someone else.");}}
    /**
     * These handlers run at HIGH priority. Interaction is checked only when a block was clicked.
     * Damage between players is cancelled only when the victim stands inside a claim the attacker
     * has no rights in, and no message is sent.
     */
    @EventHandler(priority=EventPriority.HIGH) public void breakBlock(BlockBreakEvent e){guard(e.getPlayer(),e.getBlock().getLocation(),e);} @EventHandler(priority=EventPriority.HIGH) public void place(BlockPlaceEvent e){guard(e.getPlayer(),e.getBlock().getLocation(),e);} @EventHandler(priority=EventPriority.HIGH) public void interact(PlayerInteractEvent e){if(e.getClickedBlock()!=null&&!allowed(e.getPlayer(),e.getClickedBlock().getLocation())){e.setCancelled(true);err(e.getPlayer(),"This land is claimed by someone else.");}} @EventHandler(priority=EventPriority.HIGH) public void damage(EntityDamageByEntityEvent e){if(e.getEntity() instanceof Player v&&e.getDamager() instanceof Player a&&!allowed(a,v.getLocation())&&find(v.getLocation())!=null)e.setCancelled(true);}
    /**
     * Menus are recognised by their title text. Clicks in the shop's top inventory buy one of the
     * clicked item, while clicks in the player's own inventory below pass through, save shift-clicks,
     * which would move the item into the shop. Every click in the auction view is cancelled, so
     * that view is read-only.
     */
    @EventHandler public void click(InventoryClickEvent e){if(!(e.getWhoClicked() instanceof Player p))return; String title=e.getView().title().toString(); if(title.contains("Axis Shop")&&e.getRawSlot()<e.getView().getTopInventory().getSize()){e.setCancelled(true);ItemStack i=e.getCurrentItem();if(i!=null&&!i.getType().isAir())buy(p,i.getType().name(),1);}else if(title.contains("Axis Auction House")||title.contains("Axis Shop")&&e.isShiftClick())e.setCancelled(true);}
    /**
     * Suggests only first-level subcommands and a few fixed second-level words. Everything else
     * gets an empty list.
     */
    @Override public List<String> onTabComplete(CommandSender s,Command c,String l,String[] a){if(a.length==1)return List.of("help","economy","shop","auction","home","spawn","tpa","tpaccept","tpdeny","claim","trust","untrust");if(a.length==2&&(a[0].equalsIgnoreCase("economy")||a[0].equalsIgnoreCase("money")))return List.of("balance","pay","give");if(a.length==2&&a[0].equalsIgnoreCase("give"))return List.of("self");if(a.length==2&&a[0].equalsIgnoreCase("auction"))return List.of("list","sell","bid","cancel");if(a.length==2&&a[0].equalsIgnoreCase("claim"))return List.of("create","delete","info","list");return Collections.emptyList();}
}
