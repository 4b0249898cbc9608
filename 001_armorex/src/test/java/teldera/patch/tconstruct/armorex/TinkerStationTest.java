package teldera.patch.tconstruct.armorex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.register.ItemRegister;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;
import slimeknights.tconstruct.tables.menu.TinkerStationContainerMenu;
import standin.Host;

/** J10: selecting a station layout gives back the items its slots no longer take. */
class TinkerStationTest {
	/** A 3-slot station holding a helmet plating, a chestplate plating and a maille, opened by a player with one free slot. */
	private static TinkerStationContainerMenu station(ServerPlayer player) {
		Inventory inventory = player.m_150109_();
		for (int i = 0; i < 35; i++) inventory.m_36054_(new ItemStack(ItemRegister.NETHERITE_REINFORCEMENT.get()));
		TinkerStationContainerMenu menu = new TinkerStationContainerMenu(inventory, 3);
		for (int i = 0; i < 3; i++) menu.getInputSlots().get(i).m_5852_(new ItemStack(parts().get(i)));
		return menu;
	}

	private static List<Item> parts() {
		return List.of(TConstruct.PLATING.get(ArmorItem.Type.HELMET).get(), TConstruct.PLATING.get(ArmorItem.Type.CHESTPLATE).get(), TConstruct.MAILLE.get());
	}

	private static List<Item> slots(TinkerStationContainerMenu menu) {
		return menu.getInputSlots().stream().map(Slot::m_7993_).map(ItemStack::m_41720_).toList();
	}

	@Test
	void itemsThatNoLongerFitGoBackToThePlayer() {
		Host host = Host.start();
		host.startServer(List.of());
		// plate_small: plating of helmet or boots, then maille; no third slot
		StationSlotLayout small = StationSlotLayoutLoader.getInstance().get(TCAE.get("plate_small"));
		Level level = new Level(false);
		ServerPlayer player = new ServerPlayer(host.server(), level);
		TinkerStationContainerMenu menu = station(player);
		menu.setToolSelection(small);
		assertEquals(List.of(parts().get(0), Items.AIR, Items.AIR), slots(menu));
		// the first goes into the free slot, the next is dropped as the inventory is full
		assertEquals(parts().get(1), player.m_150109_().getItems().get(35).m_41720_());
		assertEquals(List.of(TConstruct.MAILLE.get()), level.getDroppedItems().stream().map(ItemStack::m_41720_).toList());

		// on the client nothing moves
		ServerPlayer client = new ServerPlayer(host.server(), new Level(true));
		TinkerStationContainerMenu clientMenu = station(client);
		clientMenu.setToolSelection(small);
		assertEquals(parts(), slots(clientMenu));
		assertTrue(client.m_150109_().getItems().get(35).isEmpty());
	}
}
