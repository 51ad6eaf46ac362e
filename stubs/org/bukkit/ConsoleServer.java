// Stand-in for the Paper server: no game runs. It loads the plug-in that plugin.yml names, as Paper does, and
// reads console lines in which a person acts as players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** The lines it reads are listed in the README. */
public final class ConsoleServer implements Server,PluginManager,CommandSender{
    private final PrintStream out;private final JavaPlugin plugin;private final Set<String> ops=new HashSet<>();
    private final Map<String,World> worlds=new HashMap<>();private final Map<String,P> players=new LinkedHashMap<>();
    private record RegisteredListener(Listener listener,Method method,EventPriority priority){}
    private final List<RegisteredListener> handlers=new ArrayList<>();
    public static void main(String[] a)throws Exception{ConsoleServer s=new ConsoleServer(new File("plugins"),System.out);BufferedReader in=new BufferedReader(new InputStreamReader(System.in));String l;do l=in.readLine();while(s.line(l==null?"stop":l));}
    /** Enables the plug-in with its data folder under pluginsDir; everything it and the players are told goes to out. */
    public ConsoleServer(File pluginsDir,PrintStream out)throws IOException,ReflectiveOperationException{
        // dropItemNaturally only prints a line; unlike Paper, no item entity is spawned.
        this.out=out;for(String n:List.of("world","world_nether"))worlds.put(n,new World(){public String getName(){return n;} public void dropItemNaturally(Location l,ItemStack s){out.println(s.getType()+" x"+s.getAmount()+" dropped in "+n+".");}});Bukkit.setServer(this);
        Map<?,?> yml;try(InputStream in=ConsoleServer.class.getResourceAsStream("/plugin.yml")){yml=new Yaml().load(in);}
        String name=String.valueOf(yml.get("name"));Logger log=Logger.getAnonymousLogger();log.setUseParentHandlers(false);
        log.addHandler(new Handler(){public void publish(LogRecord r){out.println("["+name+"] "+r.getMessage());} public void flush(){} public void close(){}});
        plugin=(JavaPlugin)Class.forName(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();plugin.init(this,new File(pluginsDir,name),yml,log);plugin.onEnable();
    }
    /** Runs one line; false once it has stopped the server. An error is printed and the server goes on. */
    public boolean line(String l){
        String[] w=l.split(" ",-1);String k=w.length>1?w[1].toLowerCase(Locale.ROOT):"";
        try{switch(w[0]){
            case "":return true;
            case "stop":plugin.onDisable();return false;
            case "join":{P p=players.computeIfAbsent(k,x->new P(w[1],uuid(w[1])));p.online=p.played=true;out.println(p.name+" joined the game.");return true;}
            case "quit":{P p=players.get(k);if(p!=null){p.online=false;p.view=null;}out.println(w[1]+" left the game.");return true;}
            case "op":ops.add(k);out.println("Made "+w[1]+" a server operator.");return true;
            case "deop":ops.remove(k);out.println("Made "+w[1]+" no longer a server operator.");return true;
        }
        if(w[0].startsWith("/")){command(this,w,0);return true;}
        P p=(P)getPlayerExact(w[0]);if(p==null){out.println(w[0]+" is not online.");return true;}
        if(k.startsWith("/")){command(p,w,1);return true;}
        switch(k){
            case "tab":{PluginCommand c=plugin.getCommand(w[2].substring(1));out.println("["+p.name+"] tab: "+String.join(" ",c.getTabCompleter().onTabComplete(p,c,w[2].substring(1),Arrays.copyOfRange(w,3,w.length))));return true;}
            case "tp":{World world=w.length>5?worlds.get(w[5]):p.getWorld();if(world==null)out.println("Unknown world.");else p.teleport(new Location(world,Double.parseDouble(w[2]),Double.parseDouble(w[3]),Double.parseDouble(w[4]),0,0));return true;}
            case "hold":{Material m=Material.matchMaterial(w[2]);if(m==null)out.println("Unknown material.");else p.inv.setItemInMainHand(new ItemStack(m,w.length>3?Integer.parseInt(w[3]):1));return true;}
            case "inv":if(p.view!=null){out.println("["+p.name+"] view: "+text(p.view.title()));show(p.view.getTopInventory());}out.println("["+p.name+"] own:");show(p.inv);return true;
            case "click":if(p.view==null)out.println("No inventory is open.");else fire(new InventoryClickEvent(p.view,Integer.parseInt(w[2]),w.length>3),k);return true;
            case "attack":{P o=(P)getPlayerExact(w[2]);if(o==null)out.println(w[2]+" is not online.");else fire(new EntityDamageByEntityEvent(p,o),k);return true;}
            case "break","place","interact":{Location at=new Location(p.getWorld(),Integer.parseInt(w[2]),Integer.parseInt(w[3]),Integer.parseInt(w[4]),0,0);Block b=()->at;
                fire(k.equals("break")?new BlockBreakEvent(b,p):k.equals("place")?new BlockPlaceEvent(b,p):new PlayerInteractEvent(p,b),k);return true;}
            default:out.println("Unknown console line.");return true;
        }}catch(RuntimeException e){out.println("Error: "+e);return true;}
    }
    private void command(CommandSender s,String[] w,int i){String label=w[i].substring(1);PluginCommand c=plugin.getCommand(label);if(c==null)s.sendMessage(Component.text("Unknown command."));else c.getExecutor().onCommand(s,c,label,Arrays.copyOfRange(w,i+1,w.length));}
    private void fire(Event e,String what){callEvent(e);out.println(what+(e.isCancelled()?" cancelled":" allowed"));}
    private void show(Inventory i){for(int s=0;s<i.getSize();s++){ItemStack x=i.getItem(s);if(x==null)continue;ItemMeta m=x.getItemMeta();out.println("  "+s+" "+x.getType()+" x"+x.getAmount()+(m.displayName()==null?"":" \""+text(m.displayName())+"\"")+(m.lore()==null?"":" "+m.lore().stream().map(ConsoleServer::text).collect(Collectors.joining(" / "))));}}
    private static String text(Component c){return c instanceof TextComponent t?t.content():String.valueOf(c);}
    private static UUID uuid(String name){return UUID.nameUUIDFromBytes(("OfflinePlayer:"+name).getBytes(StandardCharsets.UTF_8));}
    public PluginManager getPluginManager(){return this;}
    /**
     * Unlike Paper, only public methods are scanned and a handler's ignoreCancelled flag is never
     * read, so every matching handler runs even after an earlier one cancelled the event.
     */
    public void registerEvents(Listener l,Plugin p){for(Method m:l.getClass().getMethods()){EventHandler h=m.getAnnotation(EventHandler.class);if(h!=null&&m.getParameterCount()==1)handlers.add(new RegisteredListener(l,m,h.priority()));}handlers.sort(Comparator.comparing(RegisteredListener::priority));}
    public void callEvent(Event e){for(RegisteredListener r:handlers)if(r.method.getParameterTypes()[0].isInstance(e))try{r.method.invoke(r.listener,e);}catch(ReflectiveOperationException x){out.println("Could not pass "+e.getClass().getSimpleName()+": "+(x.getCause()==null?x:x.getCause()));}}
    public World getWorld(String name){return worlds.get(name);}
    public Player getPlayerExact(String name){P p=(P)getOfflinePlayer(name);return p.online?p:null;}
    public Player getPlayer(UUID id){P p=(P)getOfflinePlayer(id);return p.online?p:null;}
    public OfflinePlayer getOfflinePlayer(String name){P p=players.get(name.toLowerCase(Locale.ROOT));return p!=null?p:new P(name,uuid(name));}
    public OfflinePlayer getOfflinePlayer(UUID id){for(P p:players.values())if(p.id.equals(id))return p;return new P(null,id);}
    public Inventory createInventory(InventoryHolder h,int size,Component title){return new Inv(size,title);}
    public void sendMessage(Component m){out.println("[CONSOLE] "+text(m));} public boolean hasPermission(String perm){return true;} public String getName(){return "CONSOLE";}
    private final class P implements Player{
        final String name;final UUID id;boolean online,played;Location loc=new Location(worlds.get("world"),.5,64,.5,0,0);final Inv inv=new Inv(36,null);InventoryView view;
        P(String n,UUID u){name=n;id=u;}
        public UUID getUniqueId(){return id;} public String getName(){return name;} public boolean isOnline(){return online;} public boolean hasPlayedBefore(){return played;}
        /**
         * The permission name is ignored: an operator has every permission and anyone else none,
         * whereas Paper also applies each permission's declared default and any permissions set on
         * the player.
         */
        public void sendMessage(Component m){out.println("["+name+"] "+text(m));} public boolean hasPermission(String perm){return ops.contains(name.toLowerCase(Locale.ROOT));}
        public Location getLocation(){return loc;} public World getWorld(){return loc.getWorld();}
        /**
         * Only moves the player and returns true; Paper fires a teleport event that can cancel the
         * move.
         */
        public boolean teleport(Location l){loc=l;return true;} public boolean teleport(Entity e){return teleport(e.getLocation());}
        public PlayerInventory getInventory(){return inv;}
        public InventoryView openInventory(Inventory top){return view=new InventoryView(){
            public Component title(){return ((Inv)top).title;} public Inventory getTopInventory(){return top;} public Inventory getBottomInventory(){return inv;} public HumanEntity getPlayer(){return P.this;}};}
    }
    /** A player's 36 slots (the main hand is slot 0) or a menu; stacks hold at most 64. */
    private static final class Inv implements PlayerInventory{
        final ItemStack[] slots;final Component title;
        Inv(int size,Component t){slots=new ItemStack[size];title=t;}
        public int getSize(){return slots.length;} public ItemStack getItem(int i){return slots[i];} public void setItem(int i,ItemStack s){slots[i]=s;}
        /**
         * The main hand is always slot 0 here; in Paper it is whichever hotbar slot the player has
         * selected.
         */
        public ItemStack getItemInMainHand(){return slots[0]==null?new ItemStack(Material.AIR):slots[0];} public void setItemInMainHand(ItemStack s){slots[0]=s==null?null:s.clone();}
        /** Fills stacks of the same type, then empty slots; returns what did not fit, by argument index. */
        public HashMap<Integer,ItemStack> addItem(ItemStack... items){HashMap<Integer,ItemStack> left=new HashMap<>();for(int i=0;i<items.length;i++){int n=items[i].getAmount();
            // Merges into any stack of the same material; Paper merges only into similar stacks,
            // item meta included, and caps each at the material's own maximum rather than 64.
            for(ItemStack s:slots)if(n>0&&s!=null&&s.getType()==items[i].getType()&&s.getAmount()<64){int k=Math.min(n,64-s.getAmount());s.setAmount(s.getAmount()+k);n-=k;}
            for(int j=0;j<slots.length&&n>0;j++)if(slots[j]==null){slots[j]=items[i].clone();slots[j].setAmount(Math.min(n,64));n-=slots[j].getAmount();}
            if(n>0){ItemStack s=items[i].clone();s.setAmount(n);left.put(i,s);}}return left;}
        /**
         * Matches by material alone and reports nothing left over; Paper removes only similar
         * stacks and returns what it could not remove.
         */
        public void removeItem(ItemStack x){int n=x.getAmount();for(int j=0;j<slots.length;j++)if(n>0&&slots[j]!=null&&slots[j].getType()==x.getType()){int k=Math.min(n,slots[j].getAmount());n-=k;slots[j].setAmount(slots[j].getAmount()-k);if(slots[j].getAmount()==0)slots[j]=null;}}
    }
}
